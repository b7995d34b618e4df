package unnamed;

import java.util.HashSet;
import java.util.Set;

/**
 * The set is static, so a message recorded through any instance counts as seen for all instances.
 */
public class DedupLogger implements Logger{
    public static final Set<String> messages = new HashSet<>();

    @Override
    public void info(String message){
        logOnce(message, null);
    }

    @Override
    public void debug(String message){
        logDebug(message, null);
    }

    @Override
    public void error(String message, Throwable throwable){
        // Only reads the debug flag; nothing is written
        boolean enabled = DebugConfig.enabled;
    }

    @Override
    public void logOnce(String message, Throwable throwable){
        // The first call for a message adds it to the set; later calls with the same text change
        // nothing.
        if(!messages.contains(message)){
            messages.add(message);
            return;
        }
    }

    public void logDebug(String message, Throwable throwable){
        // Only reads the debug flag; nothing is written
        boolean enabled = DebugConfig.enabled;
    }
}
