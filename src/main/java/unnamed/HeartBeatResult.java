package unnamed;

import java.util.List;
import java.util.Objects;

public final class HeartBeatResult extends BaseHeartBeatResult{
    public final String userAgent;
    public final List<String> usedDates;

    /**
     * Null arguments throw NullPointerException with a message naming the field. The list is
     * stored as given.
     */
    public HeartBeatResult(String userAgent, List<String> usedDates){
        Objects.requireNonNull(userAgent, "Null userAgent");
        this.userAgent = userAgent;
        Objects.requireNonNull(usedDates, "Null usedDates");
        this.usedDates = usedDates;
    }

    @Override
    public List<String> getUsedDates(){
        return usedDates;
    }

    @Override
    public String getUserAgent(){
        return userAgent;
    }

    public String toString(){
        return "HeartBeatResult{userAgent=" + userAgent + ", usedDates=" + usedDates + "}";
    }

    public boolean equals(Object o){
        if(o == this){
            return true;
        }
        // Any BaseHeartBeatResult with equal user agent and dates counts as equal, whatever its
        // concrete class.
        if(o instanceof BaseHeartBeatResult){
            BaseHeartBeatResult that = (BaseHeartBeatResult) o;
            return this.userAgent.equals(that.getUserAgent())
                    && this.usedDates.equals(that.getUsedDates());
        }
        return false;
    }

    public int hashCode(){
        // This mixes the fields with multiplier 1000003 and XOR, using the same fields as equals,
        // so equal objects hash alike.
        int h$ = 1;
        h$ *= 1000003;
        h$ ^= this.userAgent.hashCode();
        h$ *= 1000003;
        h$ ^= this.usedDates.hashCode();
        return h$;
    }
}
