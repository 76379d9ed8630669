package pelbezo.common;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;

import java.io.File;
import java.io.InputStream;

import pelbezo.imeeting.iMeetingApp;

/**
 * Camera and album access for the room screen (iMeetingApp's main activity). The results come back
 * to that activity's onActivityResult under these request codes: 0 a picture picked from the
 * album, 1 a photo taken by the camera (written to the path given), 2 a cropped picture.
 */
public class AlbumCom
{
	public static final int REQUEST_ALBUM = 0;
	public static final int REQUEST_TAKE_PHOTO = 1;
	public static final int REQUEST_CROP = 2;

	/** Widest side of a picture read back from the album. */
	private static final int MAX_PIC_SIZE = 1280;

	private static Activity getActivity()
	{
		return iMeetingApp.getInstance().getMainActivity();
	}

	/**
	 * Starts the camera, asking it to write the photo to strPhotoPath. Returns false when there
	 * is no room screen or no camera app.
	 */
	public static boolean doTakePhoto(String strPhotoPath)
	{
		Activity activity = getActivity();
		if (activity == null)
			return false;
		File file = new File(strPhotoPath);
		File parent = file.getParentFile();
		if (parent != null && !parent.exists())
			parent.mkdirs();
		Uri uri = null;
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N)
		{
			uri = Uri.fromFile(file);
		}
		else
		{
			String strAuthority = VPFileProvider.getAuthority("pelbezo.common.VPFileProvider");
			if (strAuthority.isEmpty())
				return false;
			try
			{
				uri = VPFileProvider.getUriForFile(activity, strAuthority, file);
			}
			catch (Exception e)
			{
				VPLog.logE("no uri for photo: %s", e.getMessage());
				return false;
			}
		}
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
		intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION | Intent.FLAG_GRANT_READ_URI_PERMISSION);
		try
		{
			activity.startActivityForResult(intent, REQUEST_TAKE_PHOTO);
		}
		catch (Exception e)
		{
			VPLog.logE("no camera app: %s", e.getMessage());
			return false;
		}
		return true;
	}

	/** Opens the album to pick one picture. */
	public static void doIntoAlbum()
	{
		Activity activity = getActivity();
		if (activity == null)
			return;
		Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
		intent.setType("image/*");
		try
		{
			activity.startActivityForResult(intent, REQUEST_ALBUM);
		}
		catch (Exception e)
		{
			VPLog.logE("no album app: %s", e.getMessage());
		}
	}

	/** The picture picked in the album, scaled down to at most MAX_PIC_SIZE; null if it cannot be read. */
	public static Bitmap getSelectPicBmp(Intent data)
	{
		Activity activity = getActivity();
		if (data == null || data.getData() == null || activity == null)
			return null;
		return decodeUri(activity.getContentResolver(), data.getData());
	}

	/** Asks the system crop screen to crop the picked picture to a square. */
	public static void doCrop(Intent data)
	{
		Activity activity = getActivity();
		if (data == null || data.getData() == null || activity == null)
			return;
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(data.getData(), "image/*");
		intent.putExtra("crop", "true");
		intent.putExtra("aspectX", 1);
		intent.putExtra("aspectY", 1);
		intent.putExtra("outputX", 300);
		intent.putExtra("outputY", 300);
		intent.putExtra("return-data", true);
		intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
		try
		{
			activity.startActivityForResult(intent, REQUEST_CROP);
		}
		catch (Exception e)
		{
			VPLog.logE("no crop app: %s", e.getMessage());
		}
	}

	/** The cropped picture the crop screen returned; null if there is none. */
	public static Bitmap getCropBmp(Intent data)
	{
		if (data == null)
			return null;
		Bundle extras = data.getExtras();
		if (extras != null)
		{
			Object bmp = extras.get("data");
			if (bmp instanceof Bitmap)
				return (Bitmap) bmp;
		}
		Activity activity = getActivity();
		if (data.getData() != null && activity != null)
			return decodeUri(activity.getContentResolver(), data.getData());
		return null;
	}

	private static Bitmap decodeUri(ContentResolver resolver, Uri uri)
	{
		try
		{
			BitmapFactory.Options opts = new BitmapFactory.Options();
			opts.inJustDecodeBounds = true;
			InputStream in = resolver.openInputStream(uri);
			if (in == null)
				return null;
			BitmapFactory.decodeStream(in, null, opts);
			in.close();
			int sample = 1;
			while (Math.max(opts.outWidth, opts.outHeight) / sample > MAX_PIC_SIZE)
				sample *= 2;
			opts = new BitmapFactory.Options();
			opts.inSampleSize = sample;
			in = resolver.openInputStream(uri);
			if (in == null)
				return null;
			Bitmap bmp = BitmapFactory.decodeStream(in, null, opts);
			in.close();
			return bmp;
		}
		catch (Exception e)
		{
			VPLog.logE("read picture failed: %s", e.getMessage());
			return null;
		}
	}
}
