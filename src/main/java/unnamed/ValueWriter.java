/*
 * Contract for writing typed values to an Android JsonWriter. Each method returns a ValueWriter so
 * calls can be chained, and I/O failures propagate as IOException.
 */
package unnamed;

import android.util.JsonWriter;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.io.IOException;

public interface ValueWriter {
    @NonNull
    ValueWriter writeBoolean(@NonNull JsonWriter jsonWriter, boolean value) throws IOException;

    @NonNull
    ValueWriter writeInt(@NonNull JsonWriter jsonWriter, int value) throws IOException;

    @NonNull
    ValueWriter writeLong(@NonNull JsonWriter jsonWriter, long value) throws IOException;

    /**
     * The value may be null, unlike the primitive variants.
     */
    @NonNull
    ValueWriter writeValue(@NonNull JsonWriter jsonWriter, @Nullable Object value) throws IOException;
}
