package pelbezo.common;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipException;
import java.util.zip.ZipFile;
import java.util.zip.ZipOutputStream;

/**
 * Zip helpers: unpacking gift packages, background images and DXF data, and packing log files.
 */
public class ZipUtils
{
	private static final int BUFF_SIZE = 64 * 1024;

	/**
	 * Unpacks every entry of zipFile below folderPath (created when missing), keeping the
	 * entries' folders. With bDeleteZip the zip file is deleted once everything is unpacked.
	 * An entry that would land outside folderPath throws a ZipException.
	 */
	public static void DoUpZipFile(File zipFile, String folderPath, boolean bDeleteZip)
			throws ZipException, IOException
	{
		File desDir = new File(folderPath);
		if (!desDir.exists())
		{
			desDir.mkdirs();
		}
		String strDesDir = desDir.getCanonicalPath() + File.separator;
		ZipFile zf = new ZipFile(zipFile);
		try
		{
			for (Enumeration<? extends ZipEntry> entries = zf.entries(); entries.hasMoreElements();)
			{
				ZipEntry entry = entries.nextElement();
				File desFile = new File(desDir, entry.getName());
				if (!desFile.getCanonicalPath().startsWith(strDesDir))
				{
					throw new ZipException("entry outside the target folder: " + entry.getName());
				}
				if (entry.isDirectory())
				{
					desFile.mkdirs();
					continue;
				}
				File parent = desFile.getParentFile();
				if (parent != null && !parent.exists())
				{
					parent.mkdirs();
				}
				InputStream in = zf.getInputStream(entry);
				OutputStream out = new FileOutputStream(desFile);
				try
				{
					copy(in, out);
				}
				finally
				{
					in.close();
					out.close();
				}
			}
		}
		finally
		{
			zf.close();
		}
		if (bDeleteZip)
		{
			zipFile.delete();
		}
	}

	/** The names of all entries of zipFile, folders included (they end in '/'). */
	public static ArrayList<String> getEntriesNames(File zipFile) throws ZipException, IOException
	{
		ArrayList<String> names = new ArrayList<String>();
		ZipFile zf = new ZipFile(zipFile);
		try
		{
			for (Enumeration<? extends ZipEntry> entries = zf.entries(); entries.hasMoreElements();)
			{
				names.add(entries.nextElement().getName());
			}
		}
		finally
		{
			zf.close();
		}
		return names;
	}

	/** Packs the given files (folders with their content) into zipFile. */
	public static void zipFiles(Collection<File> resFileList, File zipFile) throws IOException
	{
		ZipOutputStream zipout = new ZipOutputStream(new BufferedOutputStream(new FileOutputStream(zipFile), BUFF_SIZE));
		try
		{
			for (File resFile : resFileList)
			{
				zipFile(resFile, zipout, "");
			}
		}
		finally
		{
			zipout.close();
		}
	}

	private static void zipFile(File resFile, ZipOutputStream zipout, String rootpath) throws IOException
	{
		String name = rootpath + resFile.getName();
		if (resFile.isDirectory())
		{
			File[] fileList = resFile.listFiles();
			if (fileList != null)
			{
				for (File file : fileList)
				{
					zipFile(file, zipout, name + "/");
				}
			}
			return;
		}
		InputStream in = new BufferedInputStream(new FileInputStream(resFile), BUFF_SIZE);
		try
		{
			zipout.putNextEntry(new ZipEntry(name));
			copy(in, zipout);
			zipout.closeEntry();
		}
		finally
		{
			in.close();
		}
	}

	private static void copy(InputStream in, OutputStream out) throws IOException
	{
		byte[] buffer = new byte[BUFF_SIZE];
		int n;
		while ((n = in.read(buffer)) > 0)
		{
			out.write(buffer, 0, n);
		}
	}
}
