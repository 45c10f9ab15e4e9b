/*
 * Produces a blurred, mutable copy of a bitmap through the shared INSTANCE, acting as an
 * image-loader BitmapProcessor. RGB_565 input is first converted to ARGB_8888 and then copied into
 * a mutable output bitmap, which both blur paths write into. On Lollipop or later, a RenderScript
 * kept weakly in BitmapUtils.renderScriptRef runs an intrinsic blur of radius 6. If that path is
 * skipped or throws, a stack blur with a triangle-weighted window runs instead: rows are averaged
 * into separate red, green and blue arrays, then columns of those arrays are averaged back into
 * the pixel array. Errors are logged through AppLog and give a null result.
 */
package app.nowplaying.menu;

import android.content.Context;
import android.graphics.Bitmap;
import android.renderscript.Allocation;
import android.renderscript.Element;
import android.renderscript.RenderScript;
import android.renderscript.ScriptIntrinsicBlur;

import com.aldelia.jukebox.MusicApp;

import com.nostra13.universalimageloader.core.process.BitmapProcessor;
import app.library.list.BitmapUtils;
import app.runtime.AppLog;
import app.runtime.DeviceUtils;

import java.lang.ref.WeakReference;

/**
 * Bitmap processor that returns a blurred copy of a bitmap, using RenderScript's
 * ScriptIntrinsicBlur where available and a stack blur otherwise.
 */
public final class BitmapBlurProcessor implements BitmapProcessor {

    /**
     * Shared instance. The only state shared between calls is the cached RenderScript in
     * BitmapUtils.
     */
    public static final BitmapBlurProcessor INSTANCE = new BitmapBlurProcessor();

    /**
     * Returns a blurred copy of the source bitmap, or null for a null source,
     * a bitmap without a config, or on failure.
     */
    @Override
    public final Bitmap process(Bitmap source) {
        // Starts as the source and is replaced only by an ARGB_8888 conversion, so both blur paths
        // read from input and never from a 565 bitmap.
        Bitmap input = source;
        // The context is used only to create the RenderScript, and it is unwrapped to the
        // application context first.
        Context context = MusicApp.appContext;
        if (source != null) {
            try {
                Bitmap.Config config = source.getConfig();
                if (config != null) {
                    // A 565 bitmap has no alpha and 2 bytes per pixel, while the RenderScript path
                    // works on 4-byte U8_4 pixels. Converting here and re-reading config lets the
                    // check further down pass for converted images.
                    if (config == Bitmap.Config.RGB_565) {
                        input = BitmapUtils.convertConfig(source, Bitmap.Config.ARGB_8888);
                        config = input.getConfig();
                    }
                    // The mutable copy is the result bitmap; the blur writes into it while reading
                    // from input.
                    Bitmap output = input.copy(config, true);
                    // 12 is the stack-blur radius. The RenderScript branch lowers it to 6 before
                    // blurring.
                    int radius = 12;
                    try {
                        // RenderScript is used only on Lollipop or later and only with a 4-byte
                        // config; otherwise control falls to the stack blur.
                        if (DeviceUtils.isLollipopOrLater() && config != Bitmap.Config.RGB_565) {
                            // The RenderScript is shared across calls through a weak reference. It
                            // is rebuilt when the reference was never set or has been cleared by
                            // garbage collection.
                            WeakReference<RenderScript> scriptRef = BitmapUtils.renderScriptRef;
                            RenderScript script;
                            if (scriptRef != null) {
                                script = scriptRef.get();
                            } else {
                                script = null;
                            }
                            if (script == null) {
                                // Creating it from the application context keeps the cached
                                // RenderScript from holding any shorter-lived context.
                                script = RenderScript.create(context.getApplicationContext());
                                BitmapUtils.renderScriptRef = new WeakReference<>(script);
                            }
                            // Both allocations are backed by bitmaps: input feeds the blur, and
                            // output receives the result through copyTo below.
                            Allocation inputAllocation = Allocation.createFromBitmap(script, input);
                            Allocation outputAllocation = Allocation.createFromBitmap(script, output);
                            // U8_4 matches the four 8-bit channels of ARGB_8888, which is why 565
                            // input was converted earlier.
                            ScriptIntrinsicBlur scriptIntrinsicBlur = ScriptIntrinsicBlur.create(script, Element.U8_4(script));
                            radius = 6;
                            scriptIntrinsicBlur.setRadius(6);
                            scriptIntrinsicBlur.setInput(inputAllocation);
                            scriptIntrinsicBlur.forEach(outputAllocation);
                            outputAllocation.copyTo(output);
                            // Allocations and the script are destroyed after each call. Only the
                            // RenderScript itself stays cached.
                            inputAllocation.destroy();
                            outputAllocation.destroy();
                            scriptIntrinsicBlur.destroy();
                            return output;
                        }
                        // Reached only when the RenderScript branch is skipped, so the stack blur
                        // then runs with radius 12.
                        radius = 12;
                    } catch (Throwable throwable) {
                        // A failure here is logged and falls through to the stack blur. If it
                        // happened after radius was set to 6, the stack blur uses 6 instead of 12.
                        AppLog.logError(throwable);
                    }
                    // A radius below 1 would give a window of one pixel or less, and the method
                    // returns null in that case.
                    if (radius < 1) {
                        return null;
                    }
                    // Stack blur fallback: one horizontal and one vertical pass over the pixels.
                    int width = output.getWidth();
                    int height = output.getHeight();
                    // pixelCount sizes the pixel array and each per-channel array, one int per
                    // pixel in row-major order.
                    int pixelCount = width * height;
                    int[] pixels = new int[pixelCount];
                    // Pixels are read as packed ARGB ints, row by row, with a stride equal to the
                    // width.
                    output.getPixels(pixels, 0, width, 0, 0, width, height);
                    // The last valid column and row indices clamp window positions, so pixels past
                    // an edge repeat the edge pixel.
                    int widthMax = width - 1;
                    int heightMax = height - 1;
                    // div is the window length. For radius 12: 12 + 12 + 1 = 25 samples.
                    int div = radius + radius + 1;
                    int[] reds = new int[pixelCount];
                    int[] greens = new int[pixelCount];
                    int[] blues = new int[pixelCount];
                    // Holds the clamped position of the pixel entering the window. It is filled on
                    // the first row or column and reused afterwards, so it needs room for the
                    // larger of width and height.
                    int[] positions = new int[Math.max(width, height)];
                    // Triangle weights 1..r+1..1 add up to (r+1)^2. With div 25, divSum = 26 >> 1
                    // = 13 and divSumSquared = 169.
                    int divSum = div + 1 >> 1;
                    int divSumSquared = divSum * divSum;
                    // The largest weighted sum is 255 * 169 = 43095, which is below tableSize 256
                    // * 169 = 43264, so every lookup stays in range. Each entry turns a weighted
                    // sum into an average without a division per pixel.
                    int tableSize = divSumSquared * 256;
                    int[] divTable = new int[tableSize];
                    for (int k = 0; k < tableSize; k++) {
                        divTable[k] = k / divSumSquared;
                    }
                    // A ring buffer holding the RGB of each pixel currently in the window, one
                    // slot per position.
                    int[][] stack = new int[div][3];
                    int radiusPlus1 = radius + 1;
                    // pixelIndex runs over the whole image across rows, while rowStart marks the
                    // first pixel of the current row.
                    int pixelIndex = 0;
                    int rowStart = 0;
                    for (int y = 0; y < height; y++) {
                        int rSum = 0;
                        int gSum = 0;
                        int bSum = 0;
                        int rOutSum = 0;
                        int rInSum = 0;
                        int gOutSum = 0;
                        int gInSum = 0;
                        int bOutSum = 0;
                        int bInSum = 0;
                        // Seeds the window for x = 0. Negative offsets clamp to column 0, so the
                        // left edge pixel repeats. Weight = r+1-|offset|: with r = 12, offset 0
                        // weighs 13 and offsets of ±12 weigh 1.
                        for (int offset = -radius; offset <= radius; offset++) {
                            int pixel = pixels[pixelIndex + Math.min(widthMax, Math.max(offset, 0))];
                            int[] entry = stack[offset + radius];
                            entry[0] = (pixel & 0xff0000) >> 16;
                            entry[1] = (pixel & 0xff00) >> 8;
                            entry[2] = pixel & 0xff;
                            int weight = radiusPlus1 - Math.abs(offset);
                            rSum = entry[0] * weight + rSum;
                            gSum = entry[1] * weight + gSum;
                            bSum = entry[2] * weight + bSum;
                            // The out sums hold the left half plus the centre, and the in sums
                            // hold the right half. Adding or removing these halves shifts the
                            // whole triangle by one step.
                            if (offset > 0) {
                                rInSum += entry[0];
                                gInSum += entry[1];
                                bInSum += entry[2];
                            } else {
                                rOutSum += entry[0];
                                gOutSum += entry[1];
                                bOutSum += entry[2];
                            }
                        }
                        // The stack pointer starts at the centre slot of the window.
                        int stackPointer = radius;
                        for (int x = 0; x < width; x++) {
                            reds[pixelIndex] = divTable[rSum];
                            greens[pixelIndex] = divTable[gSum];
                            blues[pixelIndex] = divTable[bSum];
                            // Subtracting the out sum lowers every left-half weight by one, the
                            // first half of moving the triangle one pixel to the right.
                            int rRemaining = rSum - rOutSum;
                            int gRemaining = gSum - gOutSum;
                            int bRemaining = bSum - bOutSum;
                            // The oldest (leftmost) slot leaves the window and is then overwritten
                            // with the pixel entering on the right.
                            int[] entry = stack[(stackPointer - radius + div) % div];
                            int rOutRemaining = rOutSum - entry[0];
                            int gOutRemaining = gOutSum - entry[1];
                            int bOutRemaining = bOutSum - entry[2];
                            if (y == 0) {
                                // The entering column is x + r + 1, clamped to the last column.
                                // With width 100 and r 12, x = 95 gives 99. Computed only on row 0
                                // and reused for every row.
                                positions[x] = Math.min(x + radius + 1, widthMax);
                            }
                            int pixel = pixels[rowStart + positions[x]];
                            entry[0] = (pixel & 0xff0000) >> 16;
                            entry[1] = (pixel & 0xff00) >> 8;
                            entry[2] = pixel & 0xff;
                            // Adding the new pixel to the in sum, and then the whole in sum to the
                            // total, raises every right-half weight by one.
                            int rIn = rInSum + entry[0];
                            int gIn = gInSum + entry[1];
                            int bIn = bInSum + entry[2];
                            rSum = rRemaining + rIn;
                            gSum = gRemaining + gIn;
                            bSum = bRemaining + bIn;
                            // After the centre advances, the new centre pixel moves from the in
                            // half to the out half, keeping the halves correct for the next step.
                            stackPointer++;
                            stackPointer %= div;
                            int[] next = stack[stackPointer % div];
                            rOutSum = rOutRemaining + next[0];
                            gOutSum = gOutRemaining + next[1];
                            bOutSum = bOutRemaining + next[2];
                            rInSum = rIn - next[0];
                            gInSum = gIn - next[1];
                            bInSum = bIn - next[2];
                            pixelIndex++;
                        }
                        // Moves to the next row. pixelIndex has already advanced by width in the
                        // loop above, so both stay aligned.
                        rowStart += width;
                    }
                    // The vertical pass reads the horizontal averages and writes the final colour
                    // into pixels, one column at a time.
                    for (int x = 0; x < width; x++) {
                        int offset = -radius;
                        // rowOffset starts above the image, and the Math.max below clamps it to
                        // row 0, so the top row repeats.
                        int rowOffset = offset * width;
                        int rSum = 0;
                        int gSum = 0;
                        int bSum = 0;
                        int rOutSum = 0;
                        int rInSum = 0;
                        int gOutSum = 0;
                        int gInSum = 0;
                        int bOutSum = 0;
                        int bInSum = 0;
                        for (; offset <= radius; offset++) {
                            int index = Math.max(0, rowOffset) + x;
                            int[] entry = stack[offset + radius];
                            entry[0] = reds[index];
                            entry[1] = greens[index];
                            entry[2] = blues[index];
                            int weight = radiusPlus1 - Math.abs(offset);
                            rSum = reds[index] * weight + rSum;
                            gSum = greens[index] * weight + gSum;
                            bSum = blues[index] * weight + bSum;
                            if (offset > 0) {
                                rInSum += entry[0];
                                gInSum += entry[1];
                                bInSum += entry[2];
                            } else {
                                rOutSum += entry[0];
                                gOutSum += entry[1];
                                bOutSum += entry[2];
                            }
                            // rowOffset stops advancing at the last row, so images shorter than
                            // the window repeat their bottom row.
                            if (offset < heightMax) {
                                rowOffset += width;
                            }
                        }
                        int stackPointer = radius;
                        int index = x;
                        for (int y = 0; y < height; y++) {
                            // The top byte (alpha) of the original pixel is kept, and only the
                            // red, green and blue bytes are replaced with the blurred averages.
                            pixels[index] = pixels[index] & ~0xffffff | divTable[rSum] << 16 | divTable[gSum] << 8 | divTable[bSum];
                            int rRemaining = rSum - rOutSum;
                            int gRemaining = gSum - gOutSum;
                            int bRemaining = bSum - bOutSum;
                            int[] entry = stack[(stackPointer - radius + div) % div];
                            int rOutRemaining = rOutSum - entry[0];
                            int gOutRemaining = gOutSum - entry[1];
                            int bOutRemaining = bOutSum - entry[2];
                            if (x == 0) {
                                // Stores the index of the first pixel in the entering row, y + r +
                                // 1 clamped to the last row and multiplied by width. Filled for
                                // column 0 and reused for the others.
                                positions[y] = Math.min(y + radiusPlus1, heightMax) * width;
                            }
                            int sourceIndex = positions[y] + x;
                            entry[0] = reds[sourceIndex];
                            entry[1] = greens[sourceIndex];
                            entry[2] = blues[sourceIndex];
                            int rIn = rInSum + entry[0];
                            int gIn = gInSum + entry[1];
                            int bIn = bInSum + entry[2];
                            rSum = rRemaining + rIn;
                            gSum = gRemaining + gIn;
                            bSum = bRemaining + bIn;
                            stackPointer++;
                            stackPointer %= div;
                            int[] next = stack[stackPointer];
                            rOutSum = rOutRemaining + next[0];
                            gOutSum = gOutRemaining + next[1];
                            bOutSum = bOutRemaining + next[2];
                            rInSum = rIn - next[0];
                            gInSum = gIn - next[1];
                            bInSum = bIn - next[2];
                            // Moves down one row within the same column.
                            index += width;
                        }
                    }
                    // Writes the blurred pixels back into the mutable output, which is then
                    // returned.
                    output.setPixels(pixels, 0, width, 0, 0, width, height);
                    return output;
                }
            } catch (OutOfMemoryError outOfMemoryError) {
                AppLog.logError(outOfMemoryError);
            } catch (Exception exception) {
                AppLog.logError(exception);
            }
        }
        return null;
    }
}
