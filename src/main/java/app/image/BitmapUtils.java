/*
 * Helpers that decode, resize, rotate, encode and save Android bitmaps. The Uri-based decoders
 * resolve the Uri to a file path through FileUtils, read only the image bounds first, pick an
 * inSampleSize, then decode a second time with that size. Many of them also read the EXIF
 * orientation and rotate the result. Encoders turn bitmaps into JPEG or PNG bytes or streams, and
 * the save methods write JPEG files and register them with the media store. Failures are mostly
 * sent to crash reporting and turned into null, an empty array, 0 or false rather than thrown. The
 * class holds no per-instance state, so the shared instance and any new one behave the same.
 */
package app.image;

import android.annotation.TargetApi;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.PixelFormat;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.View;

import com.tencent.bugly.crashreport.CrashReport;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

public class BitmapUtils
{
    /**
     * Created eagerly; the field is public and not final, so getInstance creates a new instance if
     * it has been set to null.
     */
    public static BitmapUtils instance = new BitmapUtils();

    public BitmapUtils()
    {
    }

    public static BitmapUtils getInstance()
    {
        if (instance == null)
            instance = new BitmapUtils();
        return instance;
    }

    /**
     * Only the three plain rotation codes give a non-zero angle, so normal, undefined, flipped and
     * transposed orientations all map to 0 and fixOrientation leaves those bitmaps alone.
     */
    private float orientationToAngle(int orientation)
    {
        if (ExifInterface.ORIENTATION_ROTATE_90 == orientation)
            return 90.0f;
        if (ExifInterface.ORIENTATION_ROTATE_180 == orientation)
            return 180;
        if (ExifInterface.ORIENTATION_ROTATE_270 == orientation)
            return 270;
        return 0.0f;
    }

    /**
     * Only shrinks: a null bitmap, or one no wider than maxWidth, comes back as is. One factor
     * scales both axes, so the aspect ratio is kept. For example, 2000x1500 with maxWidth 1000
     * gives scale 0.5 and a filtered 1000x750 copy. On an exception the error is reported and the
     * input is returned.
     */
    public Bitmap scaleToWidth(Bitmap bitmap, int maxWidth)
    {
        try
        {
            if (bitmap != null && bitmap.getWidth() > maxWidth)
            {
                float scale = (float) maxWidth / bitmap.getWidth();
                Matrix matrix = new Matrix();
                matrix.setScale(scale, scale);
                return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
            }
        }
        catch (Exception e)
        {
            CrashReport.postCatchedException(e);
        }
        return bitmap;
    }

    public Bitmap drawableToBitmap(Drawable drawable)
    {
        // ARGB_8888 keeps transparency for non-opaque drawables, and opaque ones use RGB_565 at
        // half the memory per pixel. createBitmap rejects non-positive sizes, so a drawable with
        // no intrinsic size (-1) makes this throw.
        Bitmap bitmap = Bitmap.createBitmap(drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight(),
                drawable.getOpacity() != PixelFormat.OPAQUE ? Bitmap.Config.ARGB_8888 : Bitmap.Config.RGB_565);
        Canvas canvas = new Canvas(bitmap);
        // Setting bounds to the intrinsic size makes the drawable fill the whole bitmap. This
        // changes the bounds of the passed drawable instance itself.
        drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
        drawable.draw(canvas);
        return bitmap;
    }

    /**
     * When stretch is true, the bitmap is stretched to widthDp by heightDp, converted to pixels,
     * without keeping its aspect ratio. Otherwise the decoded resource is returned as is.
     */
    public Bitmap decodeResourceScaled(Context context, int resID, boolean stretch, int widthDp, int heightDp)
    {
        Bitmap bitmap = BitmapFactory.decodeResource(context.getResources(), resID);
        return stretch ? Bitmap.createScaledBitmap(bitmap, ScreenUtils.getInstance().dp2px(context, widthDp), ScreenUtils.getInstance().dp2px(context, heightDp), true) : bitmap;
    }

    public Bitmap viewToBitmap(View v)
    {
        // RGB_565 drops the alpha channel. The view must already be laid out, since a zero width
        // or height makes createBitmap throw.
        Bitmap bitmap = Bitmap.createBitmap(v.getWidth(), v.getHeight(), Bitmap.Config.RGB_565);
        Canvas c = new Canvas(bitmap);
        v.draw(c);
        return bitmap;
    }

    /**
     * Same encoding as toJpegBytes, but any failure, such as a null bitmap, is caught and an empty
     * array is returned.
     */
    public byte[] bitmapToJpegBytes(Bitmap bitmap)
    {
        try
        {
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos);
            return baos.toByteArray();
        }
        catch (Exception e)
        {
            return "".getBytes();
        }
    }

    /**
     * Prepares a picture for upload by downsampling it to about 1500 pixels across, applying its
     * EXIF rotation, and re-encoding it as JPEG until it is near 500 KB or lower. A missing file
     * or any exception gives an empty array.
     */
    public byte[] compressUriForUpload(Context context, Uri uri)
    {
        try
        {
            String path = FileUtils.getInstance().getPathFromUri(context, uri);
            if (TextUtils.isEmpty(path) || !FileUtils.getInstance().isFileExists(path))
                return "".getBytes();
            int maxPixelSize = 1500;
            BitmapFactory.Options options = new BitmapFactory.Options();
            // This first pass only fills outWidth and outHeight; decodeFile loads no pixels and
            // returns no bitmap.
            options.inJustDecodeBounds = true;
            final Bitmap bitmap = BitmapFactory.decodeFile(path, options);
            int bitWidth = options.outWidth;
            int bitHeight = options.outHeight;
            // With a 90 or 270 degree rotation the stored height ends up horizontal, so the next
            // line samples on the height instead.
            int degree = getExifRotation(context, uri);
            // The ratio is truncated. An unrotated 4000x3000 image gives 4000/1500 = 2.67, so 2.
            // Images 1500 pixels or less across give 0, which the next line turns into 1.
            int fScale = (int) ((degree == 90 || degree == 270 ? bitHeight : bitWidth) / (float) maxPixelSize);
            options.inSampleSize = fScale > 0 ? fScale : 1;
            // Must be reset before the second decode, or decodeFile would again return only
            // bounds.
            options.inJustDecodeBounds = false;
            final Bitmap decodedBitmap = BitmapFactory.decodeFile(path, options);
            // If the decode returned null, rotateBitmap or compressUnderLimit throws, and the
            // catch returns an empty array.
            Bitmap finalBitmap = degree > 0 ? this.rotateBitmap(decodedBitmap, degree) : decodedBitmap;
            byte[] jpegBytes = compressUnderLimit(finalBitmap);
            // Recycling is done only after the bytes are encoded; the bitmap is never handed out.
            if ((finalBitmap != null) && (!finalBitmap.isRecycled()))
            {
                finalBitmap.recycle();
            }
            return jpegBytes;
        }
        catch (Exception e)
        {
            CrashReport.postCatchedException(e);
            return "".getBytes();
        }
    }

    /**
     * Follows the same path as compressUriForUpload but with no downsampling and a single
     * quality-100 JPEG encode. The output keeps full resolution and can be large.
     */
    public byte[] uriToJpegBytes(Context context, Uri uri)
    {
        try
        {
            String path = FileUtils.getInstance().getPathFromUri(context, uri);
            if (TextUtils.isEmpty(path) || !FileUtils.getInstance().isFileExists(path))
                return "".getBytes();
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            final Bitmap bitmap = BitmapFactory.decodeFile(path, options);
            int rotationAngle = getExifRotation(context, uri);
            options.inSampleSize = 1;
            options.inJustDecodeBounds = false;
            final Bitmap decodedBitmap = BitmapFactory.decodeFile(path, options);
            Bitmap finalBitmap = rotationAngle > 0 ? this.rotateBitmap(decodedBitmap, rotationAngle) : decodedBitmap;
            byte[] jpegBytes = toJpegBytes(finalBitmap);
            if ((finalBitmap != null) && (!finalBitmap.isRecycled()))
            {
                finalBitmap.recycle();
            }
            return jpegBytes;
        }
        catch (Exception e)
        {
            CrashReport.postCatchedException(e);
        }
        return "".getBytes();
    }

    /**
     * Quality 100 JPEG. Unlike bitmapToJpegBytes, this throws on a null bitmap.
     */
    public byte[] toJpegBytes(Bitmap bitmap)
    {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos);
        return baos.toByteArray();
    }

    /**
     * Builds "width,height" from a bounds-only decode, for example "4000,3000". The size is as
     * stored, with no EXIF rotation. A missing file or any error gives an empty string.
     */
    public String getUriImageDimensions(Context context, Uri srcUri)
    {
        try
        {
            String filePath = FileUtils.getInstance().getPathFromUri(context, srcUri);
            if (TextUtils.isEmpty(filePath) || !FileUtils.getInstance().isFileExists(filePath))
                return "";
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            final Bitmap bitmap = BitmapFactory.decodeFile(filePath, options);
            int bitWidth = options.outWidth;
            int bitHeight = options.outHeight;
            if (bitmap != null && !bitmap.isRecycled())
                bitmap.recycle();
            return bitWidth + "," + bitHeight;
        }
        catch (Exception e)
        {
            CrashReport.postCatchedException(e);
            return "";
        }
    }

    /**
     * Decodes the response body straight from the connection stream. A malformed URL returns null
     * without reporting. An IO error is reported and leaves null. A body that is not a decodable
     * image also gives null from decodeStream.
     */
    public Bitmap downloadBitmap(String imgUrl)
    {
        Bitmap bitmap = null;
        URL url = null;
        try
        {
            url = new URL(imgUrl);
        }
        catch (MalformedURLException e)
        {
            e.printStackTrace();
            return null;
        }
        try
        {
            HttpURLConnection connection = (HttpURLConnection) url.openConnection();
            connection.setDoInput(true);
            connection.connect();
            InputStream inputStream = connection.getInputStream();
            bitmap = BitmapFactory.decodeStream(inputStream);
            inputStream.close();
        }
        catch (IOException e)
        {
            CrashReport.postCatchedException(e);
            e.printStackTrace();
        }
        return bitmap;
    }

    /**
     * Reads the orientation tag of the file behind uri; a missing tag defaults to
     * ORIENTATION_NORMAL. The three rotate codes map to 90, 180 or 270, and anything else stays 0.
     * An unresolvable or missing file also returns 0.
     */
    public int getExifRotation(Context context, Uri uri)
    {
        int degree = 0;
        try
        {
            String filePath = FileUtils.getInstance().getPathFromUri(context, uri);
            if (TextUtils.isEmpty(filePath) || !FileUtils.getInstance().isFileExists(filePath))
                return 0;
            ExifInterface exif = new ExifInterface(filePath);
            int orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
            switch (orientation)
            {
                case ExifInterface.ORIENTATION_ROTATE_90:
                    degree = 90;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    degree = 180;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    degree = 270;
                    break;
            }
        }
        catch (IOException e)
        {
            CrashReport.postCatchedException(e);
            e.printStackTrace();
        }
        return degree;
    }

    /**
     * Same mapping as getExifRotation, for a path the caller already holds. There is no existence
     * check, so a file that cannot be read ends in the IOException branch and yields 0.
     */
    public int getExifRotationFromPath(String filePath)
    {
        int degree = 0;
        try
        {
            ExifInterface exif = new ExifInterface(filePath);
            int orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
            switch (orientation)
            {
                case ExifInterface.ORIENTATION_ROTATE_90:
                    degree = 90;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    degree = 180;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    degree = 270;
                    break;
            }
        }
        catch (IOException e)
        {
            CrashReport.postCatchedException(e);
            e.printStackTrace();
        }
        return degree;
    }

    /**
     * Stored width divided by stored height from a bounds-only decode; 4000x3000 gives 1.333. EXIF
     * rotation is not taken into account. A missing file or an exception gives 0.
     */
    public float getAspectRatio(Context context, Uri uri)
    {
        float aspectRatio = 0;
        try
        {
            String filePath = FileUtils.getInstance().getPathFromUri(context, uri);
            if (TextUtils.isEmpty(filePath) || !FileUtils.getInstance().isFileExists(filePath))
                return 0;
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            final Bitmap bitmap = BitmapFactory.decodeFile(filePath, options);
            options.inJustDecodeBounds = false;
            aspectRatio = (float) options.outWidth / (float) options.outHeight;
        }
        catch (Exception e)
        {
            CrashReport.postCatchedException(e);
        }
        return aspectRatio;
    }

    public Drawable bytesToDrawable(byte[] arrayBytes)
    {
        return bitmapToDrawable(bytesToBitmap(arrayBytes));
    }

    /**
     * An empty array gives null without decoding, and undecodable data gives null from
     * decodeByteArray. A null array throws on the length check.
     */
    public Bitmap bytesToBitmap(byte[] arrayBytes)
    {
        if (arrayBytes.length != 0)
            return BitmapFactory.decodeByteArray(arrayBytes, 0, arrayBytes.length);
        return null;
    }

    /**
     * Renders the drawable into a new bitmap through drawableToBitmap, then encodes it losslessly
     * as PNG.
     */
    public byte[] drawableToPngBytes(Drawable drawable)
    {
        return toPngBytes(drawableToBitmap(drawable));
    }

    /**
     * Renders the drawable the same way, then wraps quality-100 JPEG bytes in an in-memory stream.
     */
    public InputStream drawableToJpegStream(Drawable drawable)
    {
        return toJpegStream(drawableToBitmap(drawable));
    }

    /**
     * A degree of 0 returns the same instance. Any other value builds a new filtered bitmap in the
     * rotated bounds, so 4000x3000 rotated by 90 becomes 3000x4000. The input is not recycled
     * here; callers that no longer need it recycle it themselves.
     */
    public Bitmap rotateBitmap(Bitmap origin, int degree)
    {
        if (degree != 0)
        {
            android.graphics.Matrix matrix = new android.graphics.Matrix();
            int width = origin.getWidth();
            int height = origin.getHeight();
            matrix.setRotate(degree);
            origin = Bitmap.createBitmap(origin, 0, 0, width, height, matrix, true);
        }
        return origin;
    }

    /**
     * Returns null for an empty path or a null bitmap. When the EXIF orientation needs a rotation,
     * the input bitmap is recycled and a rotated copy is returned, so callers must use only the
     * return value afterwards. Without a rotation, or when EXIF cannot be read, the input comes
     * back unchanged.
     */
    public Bitmap fixOrientation(String photoFilePath, Bitmap bmp)
    {
        if (TextUtils.isEmpty(photoFilePath) || bmp == null)
            return null;
        try
        {
            ExifInterface exif = new ExifInterface(photoFilePath);
            int orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
            float angle = orientationToAngle(orientation);
            if (angle != 0)
            {
                Matrix matrix = new Matrix();
                matrix.postRotate(angle);
                // Filtering is off here; for right-angle rotations each source pixel maps to
                // exactly one target pixel.
                Bitmap tmpBitmap = Bitmap.createBitmap(bmp, 0, 0, bmp.getWidth(), bmp.getHeight(),
                        matrix, false);
                // If no copy was made the input is kept and not recycled, so the caller still
                // holds a live bitmap.
                if (tmpBitmap == null)
                    return bmp;
                if ((bmp != null) && (!bmp.isRecycled()))
                {
                    bmp.recycle();
                }
                return tmpBitmap;
            }
            return bmp;
        }
        catch (IOException e)
        {
            e.printStackTrace();
        }
        return bmp;
    }

    /**
     * Writes a quality-80 JPEG to filePath. Returns false for a null bitmap, an empty path or a
     * file that cannot be opened, and true otherwise. With needRecycle set, the finally block
     * recycles the bitmap even when opening the file failed.
     */
    public boolean saveToFile(Bitmap bitmap, String filePath, boolean needRecycle)
    {
        if (bitmap != null && !TextUtils.isEmpty(filePath))
        {
            FileOutputStream fos = null;
            BufferedOutputStream bos = null;
            try
            {
                fos = new FileOutputStream(filePath);
                bos = new BufferedOutputStream(fos);
                bitmap.compress(Bitmap.CompressFormat.JPEG, 80, bos);
            }
            catch (FileNotFoundException e)
            {
                return false;
            }
            finally
            {
                try
                {
                    // Closing the buffered stream flushes the compressed bytes and closes the
                    // FileOutputStream beneath it; close errors are ignored.
                    if (bos != null)
                    {
                        bos.close();
                    }
                }
                catch (IOException e)
                {
                }
                if (needRecycle)
                    bitmap.recycle();
            }
            return true;
        }
        return false;
    }

    /**
     * Writes a quality-100 JPEG to dir + fileName, then registers it with the media store and asks
     * the media scanner to index it. The parts are joined by plain concatenation, so dir must end
     * with a separator. Returns false when external storage is not mounted or the write fails.
     * Errors in the registration step are only printed, and the method still returns true.
     */
    public boolean saveToAlbum(Context context, Bitmap bp, String dir, String fileName)
    {
        final String deskPath = dir;
        if (android.os.Environment.getExternalStorageState().equals(
                android.os.Environment.MEDIA_MOUNTED))
        {
            File file = new File(deskPath);
            // The mkdirs result is not checked; if the directory cannot be made, opening the file
            // below throws FileNotFoundException and the method returns false.
            if (!file.exists())
                file.mkdirs();
            file = new File(deskPath + fileName);
            try (FileOutputStream out = new FileOutputStream(file))
            {
                bp.compress(Bitmap.CompressFormat.JPEG, 100, out);
                out.flush();
            }
            catch (FileNotFoundException e)
            {
                CrashReport.postCatchedException(e);
                e.printStackTrace();
                return false;
            }
            catch (IOException e)
            {
                CrashReport.postCatchedException(e);
                e.printStackTrace();
                return false;
            }
            // Every catch above returns, so only a written file reaches the media store.
            try
            {
                ContentValues values = new ContentValues();
                // The DATA column holds the absolute file path and the MIME type marks it as JPEG,
                // so the gallery can list the file.
                values.put(MediaStore.Images.Media.DATA, file.getAbsolutePath());
                values.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");
                Uri uri = context.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
                context.sendBroadcast(new Intent(
                        Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri
                        .parse("file://" + deskPath + fileName)));
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
        }
        else
        {
            return false;
        }
        return true;
    }

    /**
     * Same as saveToAlbum, except that an existing target file returns true at once, without being
     * overwritten or registered again. It also catches any other exception during the write and
     * reports registration errors to crash reporting.
     */
    public boolean saveToAlbumIfAbsent(Context context, Bitmap bp, String dir, String fileName)
    {
        final String deskPath = dir;
        if (android.os.Environment.getExternalStorageState().equals(
                android.os.Environment.MEDIA_MOUNTED))
        {
            File file = new File(deskPath);
            if (!file.exists())
                file.mkdirs();
            file = new File(deskPath + fileName);
            if (file.exists())
                return true;
            try (FileOutputStream out = new FileOutputStream(file))
            {
                bp.compress(Bitmap.CompressFormat.JPEG, 100, out);
                out.flush();
            }
            catch (FileNotFoundException e)
            {
                CrashReport.postCatchedException(e);
                e.printStackTrace();
                return false;
            }
            catch (IOException e)
            {
                CrashReport.postCatchedException(e);
                e.printStackTrace();
                return false;
            }
            catch (Exception e)
            {
                CrashReport.postCatchedException(e);
                e.printStackTrace();
                return false;
            }
            // Every catch above returns, so only a written file reaches the media store.
            try
            {
                ContentValues values = new ContentValues();
                values.put(MediaStore.Images.Media.DATA, file.getAbsolutePath());
                values.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");
                context.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
                context.sendBroadcast(new Intent(
                        Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri
                        .parse("file://" + deskPath + fileName)));
            }
            catch (Exception e)
            {
                CrashReport.postCatchedException(e);
                e.printStackTrace();
            }
        }
        else
        {
            return false;
        }
        return true;
    }

    /**
     * Writes a quality-95 JPEG to path + fileName, joined by plain concatenation so path must end
     * with a separator. Returns that File, or null when storage is not mounted or the file cannot
     * be opened or written. The File is returned even when compress reports failure; only the
     * flush depends on that result.
     */
    public File saveAsFile(Bitmap bitmap, String path, String fileName)
    {
        final String deskPath = path;
        if (android.os.Environment.getExternalStorageState().equals(
                android.os.Environment.MEDIA_MOUNTED))
        {
            File file = new File(deskPath);
            if (!file.exists())
                file.mkdirs();
            file = new File(deskPath + fileName);
            try (FileOutputStream out = new FileOutputStream(file))
            {
                int options = (int) (307200.0F / Float
                        .valueOf(bitmap.getRowBytes()) / Float
                        .valueOf(bitmap.getHeight()) * 100f);
                if (bitmap.compress(Bitmap.CompressFormat.JPEG, 95, out))
                {
                    out.flush();
                }
                return file;
            }
            catch (FileNotFoundException e)
            {
                CrashReport.postCatchedException(e);
                e.printStackTrace();
                return null;
            }
            catch (IOException e)
            {
                CrashReport.postCatchedException(e);
                e.printStackTrace();
                return null;
            }
        }
        return null;
    }

    /**
     * The quality value has no effect on PNG encoding, which is lossless.
     */
    public byte[] toPngBytes(Bitmap bitmap)
    {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, baos);
        return baos.toByteArray();
    }

    public InputStream toJpegStream(Bitmap bitmap)
    {
        ByteArrayOutputStream os = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, os);
        return new ByteArrayInputStream(os.toByteArray());
    }

    /**
     * The compress argument is passed as the quality, which PNG encoding does not use, so the
     * output does not change with it.
     */
    public InputStream toPngStream(Bitmap bitmap, int compress)
    {
        ByteArrayOutputStream os = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, compress, os);
        return new ByteArrayInputStream(os.toByteArray());
    }

    public InputStream bytesToStream(byte[] arrayBytes)
    {
       // ByteArrayInputStream reads the given array in place without copying it, so later writes
       // to the array show up in the stream.
       return new ByteArrayInputStream(arrayBytes);
    }

    /**
     * Reads the whole response into memory in 2 KB chunks, then decodes from the byte array. The
     * URL stream is closed by try-with-resources. An IO error is reported and gives null, and
     * undecodable data also gives null.
     */
    public Bitmap loadBitmapFromUrl(String imgUrl)
    {
        try (BufferedInputStream in = new BufferedInputStream(new URL(imgUrl).openStream(), 2048))
        {
            ByteArrayOutputStream dataStream = new ByteArrayOutputStream();
            BufferedOutputStream out = new BufferedOutputStream(dataStream, 2048);
            copyStream(in, out);
            // Without this flush, up to 2048 bytes still held in the buffer would be missing from
            // dataStream.
            out.flush();
            byte[] data = dataStream.toByteArray();
            return BitmapFactory.decodeByteArray(data, 0, data.length);
        }
        catch (IOException e)
        {
            CrashReport.postCatchedException(e);
            e.printStackTrace();
            return null;
        }
    }

    public Bitmap streamToBitmap(InputStream is)
    {
        // Decodes from the caller's stream and does not close it.
        return BitmapFactory.decodeStream(is);
    }

    /**
     * Reads in 1 KB chunks until read returns -1 and returns everything read. A read error is
     * reported and gives null. The stream is left open for the caller to close.
     */
    public byte[] streamToBytes(InputStream stream)
    {
        byte[] buffer = new byte[1024];
        int len;
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] result = null;
        try
        {
            while ((len = stream.read(buffer, 0, 1024)) != -1)
            {
                out.write(buffer, 0, len);
            }
            result = out.toByteArray();
        }
        catch (Exception e)
        {
            CrashReport.postCatchedException(e);
            e.printStackTrace();
            return null;
        }
        return result;
    }

    public Drawable streamToDrawable(InputStream stream)
    {
        // A null bitmap from streamToBitmap is passed on to the BitmapDrawable constructor as is.
        return bitmapToDrawable(streamToBitmap(stream));
    }

    public Drawable bitmapToDrawable(Bitmap bitmap)
    {
        return new BitmapDrawable(bitmap);
    }

    // Lowers the JPEG quality in steps of 10 until the data is at most 500 KB or the quality reaches 10
    public byte[] compressUnderLimit(Bitmap bitmap)
    {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        Bitmap.CompressFormat format = Bitmap.CompressFormat.JPEG;
        int quality = 100;
        // The first encode is at full quality, so small images pass without any quality loss.
        bitmap.compress(format, 100, baos);
        // The size is checked in whole kilobytes by integer division, so up to 513023 bytes (500 *
        // 1024 + 1023) still passes. There are at most nine re-encodes, and quality 10 is returned
        // even if the data is still larger.
        while (baos.toByteArray().length / 1024 > 500 && quality > 10)
        {
            quality -= 10;
            // reset drops the previous attempt so the buffer holds only the latest encoding.
            baos.reset();
            bitmap.compress(Bitmap.CompressFormat.JPEG, quality, baos);
        }
        return baos.toByteArray();
    }

    /**
     * Samples toward 500 pixels across and rotates by the caller's rotation rather than by EXIF.
     * For 90 or 270 the stored height is used, since it ends up horizontal: 3000x4000 with
     * rotation 90 gives 4000/500 = 8. A missing file or any exception gives null.
     */
    public Bitmap decodeUriScaledRotated(Context context, Uri uri, int rotation)
    {
        try
        {
            String path = FileUtils.getInstance().getPathFromUri(context, uri);
            if (TextUtils.isEmpty(path) || !FileUtils.getInstance().isFileExists(path))
                return null;
            int targetWidth = 500;
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(path, options);
            int bitWidth = options.outWidth;
            int bitHeight = options.outHeight;
            int fScale = (int) ((rotation == 90 || rotation == 270 ? bitHeight : bitWidth) / (float) targetWidth);
            options.inSampleSize = fScale > 0 ? fScale : 1;
            options.inJustDecodeBounds = false;
            final Bitmap bitmap = BitmapFactory.decodeFile(path, options);
            return rotateBitmap(bitmap, rotation);
        }
        catch (Exception e)
        {
            CrashReport.postCatchedException(e);
            return null;
        }
    }

    /**
     * The sample size is the smaller of the two per-axis ratios, so the shorter side stays at or
     * above threshold: 4000x3000 with threshold 1000 gives min(4, 3) = 3. The EXIF rotation is
     * applied after decoding. A threshold of 0 throws ArithmeticException, which the catch turns
     * into null.
     */
    public Bitmap decodeUriFitted(Context context, Uri uri, int threshold)
    {
        try
        {
            String path = FileUtils.getInstance().getPathFromUri(context, uri);
            if (TextUtils.isEmpty(path) || !FileUtils.getInstance().isFileExists(path))
                return null;
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(path, options);
            int bitWidth = options.outWidth;
            int bitHeight = options.outHeight;
            int fScale = Math.min(bitWidth / threshold, bitHeight / threshold);
            options.inSampleSize = fScale >= 1 ? fScale : 1;
            options.inJustDecodeBounds = false;
            int degree = getExifRotation(context, uri);
            final Bitmap bitmap = BitmapFactory.decodeFile(path, options);
            return degree > 0 ? rotateBitmap(bitmap, degree) : bitmap;
        }
        catch (Exception e)
        {
            CrashReport.postCatchedException(e);
            return null;
        }
    }

    /**
     * Samples by the longer side: 4000x3000 gives 4000/1000 = 4. Images whose longer side is under
     * 1000 give 0, hence a full-size decode. No rotation is applied.
     */
    public Bitmap decodeUriMaxSide1000(Context context, Uri uri)
    {
        try
        {
            String path = FileUtils.getInstance().getPathFromUri(context, uri);
            if (TextUtils.isEmpty(path) || !FileUtils.getInstance().isFileExists(path))
                return null;
            int thresholdSide = 1000;
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(path, options);
            int bitWidth = options.outWidth;
            int bitHeight = options.outHeight;
            int actualSide = Math.max(bitWidth, bitHeight);
            int fScale = actualSide / thresholdSide;
            options.inSampleSize = fScale >= 1 ? fScale : 1;
            options.inJustDecodeBounds = false;
            return BitmapFactory.decodeFile(path, options);
        }
        catch (Exception e)
        {
            CrashReport.postCatchedException(e);
        }
        return null;
    }

    /**
     * Raises the sample size one step at a time until the truncated width is at most 480. For
     * width 1000, 1000/2 = 500 is still above and 1000/3 = 333 stops the loop at 3. Height is
     * ignored and no rotation is applied.
     */
    public Bitmap decodeUriMaxWidth480(Context context, Uri uri)
    {
        try
        {
            String path = FileUtils.getInstance().getPathFromUri(context, uri);
            if (TextUtils.isEmpty(path) || !FileUtils.getInstance().isFileExists(path))
                return null;
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(path, options);
            int fScale = 1;
            while ((options.outWidth / fScale) > 480)
            {
                fScale++;
            }
            options.inSampleSize = fScale >= 1 ? fScale : 1;
            options.inJustDecodeBounds = false;
            return BitmapFactory.decodeFile(path, options);
        }
        catch (Exception e)
        {
            CrashReport.postCatchedException(e);
        }
        return null;
    }

    /**
     * Same rule as decodeUriMaxSide1000 with a 200-pixel limit: 1200x800 gives 1200/200 = 6.
     */
    public Bitmap decodeUriMaxSide200(Context context, Uri uri)
    {
        try
        {
            String path = FileUtils.getInstance().getPathFromUri(context, uri);
            if (TextUtils.isEmpty(path) || !FileUtils.getInstance().isFileExists(path))
                return null;
            int thresholdSide = 200;
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(path, options);
            int bitWidth = options.outWidth;
            int bitHeight = options.outHeight;
            int actualSide = Math.max(bitWidth, bitHeight);
            int fScale = actualSide / thresholdSide;
            options.inSampleSize = fScale >= 1 ? fScale : 1;
            options.inJustDecodeBounds = false;
            return BitmapFactory.decodeFile(path, options);
        }
        catch (Exception e)
        {
            CrashReport.postCatchedException(e);
        }
        return null;
    }

    /**
     * Finds the smallest sample size at which both truncated sides are within side. For 3000x2000
     * with side 1000, 2 leaves a 1500 width and 3 gives 1000x666, so the result is 3. The search
     * is linear, so the loop count grows with the image size.
     */
    public Bitmap decodeUriWithinSide(Context context, Uri uri, int side)
    {
        try
        {
            String path = FileUtils.getInstance().getPathFromUri(context, uri);
            if (TextUtils.isEmpty(path) || !FileUtils.getInstance().isFileExists(path))
                return null;
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(path, options);
            int fScale = 1;
            while (((options.outWidth / fScale) > side) || ((options.outHeight / fScale) > side))
            {
                fScale++;
            }
            options.inSampleSize = fScale >= 1 ? fScale : 1;
            options.inJustDecodeBounds = false;
            return BitmapFactory.decodeFile(path, options);
        }
        catch (Exception e)
        {
            CrashReport.postCatchedException(e);
        }
        return null;
    }

    /**
     * Works like decodeUriWithinSide, with maxWidth bounding the width and maxHeight the height.
     */
    public Bitmap decodeUriWithinBox(Context context, Uri uri, int maxWidth, int maxHeight)
    {
        try
        {
            String path = FileUtils.getInstance().getPathFromUri(context, uri);
            if (TextUtils.isEmpty(path) || !FileUtils.getInstance().isFileExists(path))
                return null;
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(path, options);
            int fScale = 1;
            // Each axis is checked against its own limit. For 4000x3000 in a 1000x1000 box, 2
            // gives 2000x1500 and 3 gives 1333x1000, so 4 (1000x750) is chosen.
            while (((options.outWidth / fScale) > maxWidth) || ((options.outHeight / fScale) > maxHeight))
            {
                fScale++;
            }
            options.inSampleSize = fScale >= 1 ? fScale : 1;
            options.inJustDecodeBounds = false;
            return BitmapFactory.decodeFile(path, options);
        }
        catch (Exception e)
        {
            CrashReport.postCatchedException(e);
        }
        return null;
    }

    public Bitmap decodeScaledFromPath(Context context, String path)
    {
        // Enables the SampleSizeUtils.adjustSampleSize step for this screen-sized decode.
        return decodeScaledToScreen(context, path, true);
    }

    /**
     * Decodes with RGB_565 at 2 bytes per pixel and the given sample size. An OutOfMemoryError
     * gives null so the caller can retry with a larger size. A null result without an error goes
     * to decodeRecycling, which tries once more with the same options.
     */
    private Bitmap decodeWithSampleSize(String path, int sampleSize)
    {
        Bitmap bitmap = null;
        BitmapFactory.Options decodeOptions = new BitmapFactory.Options();
        decodeOptions.inPreferredConfig = Bitmap.Config.RGB_565;
        decodeOptions.inSampleSize = sampleSize;
        try
        {
            bitmap = BitmapFactory.decodeFile(path, decodeOptions);
        } catch (OutOfMemoryError e)
        {
            e.printStackTrace();
            return null;
        }
        return decodeRecycling(bitmap, decodeOptions, path);
    }

    /**
     * Picks a target box from the screen size and the image's shape, gets a sample size from
     * SampleSizeUtils, decodes, and on failure raises the sample size one step at a time.
     */
    private Bitmap decodeScaledToScreen(Context context, String path, boolean useSampleGuess)
    {
        Bitmap bitmap = null;
        int scrW = ScreenUtils.getInstance().getScreenWidth(context);
        int scrH = ScreenUtils.getInstance().getScreenHeight(context);

        // The three boxes are: twice the screen width for very wide images, twice the screen
        // height for very tall ones, and 1.414 times both sides otherwise. On a 1080x1920 screen
        // these are 2160x1920, 1080x3840 and 1527x2714.
        int[][] scales = {{scrW * 2, scrH}, {scrW, scrH * 2}, {(int) (scrW * 1.414), (int) (scrH * 1.414)}};
        int maxRatio = 5;

        int[] outSize = getImageSize(path);
        // The int 5 is widened to float and used as the width/height or height/width ratio that
        // counts as very wide or very tall.
        int[] targetSize = pickSizeCandidate(outSize, scales, maxRatio);

        int bitWidth = outSize[0];
        int bitHeight = outSize[1];
        int fScale = SampleSizeUtils.computeSampleSize(bitWidth, bitHeight, targetSize[0], targetSize[1]);

        if (useSampleGuess)
        {
            fScale = SampleSizeUtils.adjustSampleSize(fScale, bitWidth, bitHeight);
        }
        bitmap = decodeWithSampleSize(path, fScale);
        // retry up to 5 times with a larger sample size when decoding failed
        int tries = 5;
        // The sample size rises before each retry, so after a failure at 2 the retries use 3
        // through 7. If all five fail, null is returned.
        while (bitmap == null && tries > 0)
        {
            bitmap = decodeWithSampleSize(path, ++fScale);
            tries--;
        }
        return bitmap;
    }

    public int[] getImageSize(String path)
    {
        // Only the header is read; the returned pair is the stored width and height, with no
        // pixels loaded.
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        return new int[]{options.outWidth, options.outHeight};
    }

    /**
     * Each ratio is 0 when its divisor is 0, which avoids a division by zero. Wide is checked
     * first: 6000x1000 gives 6 >= 5 and candidates[0], 1000x6000 gives candidates[1], and
     * 4000x3000 (1.33 and 0.75) gives candidates[2].
     */
    private int[] pickSizeCandidate(int[] imageSize, int[][] candidates, float ratioMaxAllowed)
    {
        int[] outSize = imageSize;
        float widthHeightRatio = outSize[1] == 0 ? 0 : outSize[0] / (float) outSize[1];
        float heightWidthRatio = outSize[0] == 0 ? 0 : outSize[1] / (float) outSize[0];
        return (widthHeightRatio >= ratioMaxAllowed) ? candidates[0] : ((heightWidthRatio >= ratioMaxAllowed) ? candidates[1] : candidates[2]);
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    private Bitmap decodeRecycling(Bitmap bitmap, BitmapFactory.Options decodeOptions,
                                   String path)
    {
        // inBitmap exists only from Honeycomb on, so older devices skip this block. A reuse bitmap
        // that is set but was not returned as the result is recycled and cleared.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
        {
            if (bitmap != decodeOptions.inBitmap && decodeOptions.inBitmap != null)
            {
                decodeOptions.inBitmap.recycle();
                decodeOptions.inBitmap = null;
            }
        }
        try
        {
            // A second decode with unchanged options is tried only when the first returned null.
            // An OutOfMemoryError here is printed and null is returned.
            if (null == bitmap)
            {
                bitmap = BitmapFactory.decodeFile(path, decodeOptions);
            }
        } catch (OutOfMemoryError e)
        {
            e.printStackTrace();
        }
        return bitmap;
    }

    // Rounds up to a power of two up to 8, above that to a multiple of 8
    public int calculateInSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight)
    {
        // The product reqWidth * reqHeight acts as a pixel budget, and -1 turns off the
        // minimum-side limit. For 4000x3000 with 1000x750 requested, sqrt(12000000 / 750000) = 4
        // gives 4.
        final int initialScale = computeInitialSampleSize(options, -1, reqWidth * reqHeight);

        int roundedScale;
        // Small values round up to a power of two, so 3 becomes 4 and 5 becomes 8.
        if (initialScale <= 8)
        {
            roundedScale = 1;
            while (roundedScale < initialScale)
            {
                roundedScale <<= 1;
            }
        }
        else
        {
            // Larger values round up to a multiple of 8, so 10 gives (17 / 8) * 8 = 16.
            roundedScale = ((initialScale + 7) / 8) * 8;
        }

        return roundedScale;
    }

    /**
     * lowerBound is the smallest whole factor that keeps the pixel count within maxNumOfPixels.
     * upperBound comes from minSideLength, or is 128 when that is -1. Passing -1 turns either
     * limit off. When lowerBound exceeds upperBound, lowerBound wins.
     */
    private int computeInitialSampleSize(BitmapFactory.Options options, int minSideLength, int maxNumOfPixels)
    {
        double w = options.outWidth;
        double h = options.outHeight;
        int lowerBound = (maxNumOfPixels == -1) ? 1 : (int) Math.ceil(Math.sqrt(w * h / maxNumOfPixels));
        int upperBound = (minSideLength == -1) ? 128 : (int) Math.min(Math.floor(w / minSideLength), Math.floor(
                h / minSideLength));
        if (upperBound < lowerBound)
        {
            return lowerBound;
        }
        if ((maxNumOfPixels == -1) && (minSideLength == -1))
        {
            return 1;
        }
        else if (minSideLength == -1)
        {
            return lowerBound;
        }
        else
        {
            return upperBound;
        }
    }

    /**
     * Copies in 2 KB chunks until read returns -1. Neither stream is flushed or closed here;
     * callers do that.
     */
    private void copyStream(InputStream is, OutputStream os) throws IOException
    {
        final int buffer_size = 2048;
        byte[] bytes = new byte[buffer_size];
        for (; ; )
        {
            int count = is.read(bytes);
            if (count == -1)
                break;
            os.write(bytes, 0, count);
        }
    }
}
