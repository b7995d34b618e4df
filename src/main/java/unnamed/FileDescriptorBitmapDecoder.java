/*
 * Glide decoder that turns a ParcelFileDescriptor into a Bitmap by delegating to a Downsampler. It
 * refuses oversized descriptors on devices from two manufacturers. handles is the gate, and decode
 * passes the source and target size straight through.
 */
package unnamed;

import android.graphics.Bitmap;
import android.os.Build;
import android.os.ParcelFileDescriptor;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;

import com.bumptech.glide.load.Options;
import com.bumptech.glide.load.ResourceDecoder;
import com.bumptech.glide.load.engine.Resource;
import com.bumptech.glide.load.resource.bitmap.Downsampler;

import java.io.IOException;

@RequiresApi(Build.VERSION_CODES.LOLLIPOP)
public final class FileDescriptorBitmapDecoder implements ResourceDecoder<ParcelFileDescriptor, Bitmap> {
    public final Downsampler downsampler;

    public FileDescriptorBitmapDecoder(Downsampler downsampler) {
        this.downsampler = downsampler;
    }

    @Override
    public boolean handles(@NonNull ParcelFileDescriptor source, @NonNull Options options) {
        // Both checks must pass, and the size check runs first, so oversized descriptors on the
        // listed devices never reach the downsampler.
        return this.isWithinHuaweiSizeLimit(source) && this.downsampler.handles(source);
    }

    @Override
    @Nullable
    public Resource<Bitmap> decode(@NonNull ParcelFileDescriptor source, int width, int height, @NonNull Options options) throws IOException {
        return this.downsampler.decode(source, width, height, options);
    }

    // On Huawei and Honor devices, descriptors larger than 512 MiB are not handled.
    public final boolean isWithinHuaweiSizeLimit(@NonNull ParcelFileDescriptor source) {
        if (!"HUAWEI".equalsIgnoreCase(Build.MANUFACTURER) && !"HONOR".equalsIgnoreCase(Build.MANUFACTURER)) {
            return true;
        }
        // 536870912 bytes is 512 MiB. For example, a 600 MiB descriptor is refused on those
        // devices, while on any other device the early true lets every size through.
        return source.getStatSize() <= 536870912L;
    }
}
