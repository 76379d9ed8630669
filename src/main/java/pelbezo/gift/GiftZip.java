/*
 * Unpacks a gift archive into a directory and writes a check file so that later calls can skip
 * unpacking when nothing has changed. It also scans the archive's entry names to map numeric gift
 * IDs to image paths in that directory. init must run first, because every method builds its paths
 * from the archive path and target directory it stores. The directory string is joined directly to
 * file names, so it is expected to end with a separator. doUnZipFile writes the check file that
 * checkNeedUnZip reads back. The two map methods split entries named like ID_index.ext by whether
 * the index is "000".
 */
package pelbezo.gift;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import pelbezo.common.MD5;
import pelbezo.common.VPUtils;
import pelbezo.common.ZipUtils;

/**
 * 解压控制类
 */
public class GiftZip {
	/**
	 * Name of the check file in the unpack directory. Its first line is the entry count, its
	 * second the archive digest, then one "name:digest" line per entry.
	 */
	public static final String s_checkZipName = "zipcheck.dat";
	public static final String s_AnimateName = "animate.json";
	private String m_strZipFileName = "";
	private String m_strZipDir = "";

	/**
	 * Result codes of checkNeedUnZip. OK means the check file matches the archive and every listed
	 * file. ZipErr means the check file or archive is missing, or the archive digest differs.
	 * ChildErr means an entry line is malformed, missing or mismatched, or reading failed.
	 */
	public static int Gift_CheckType_OK = 1;
	public static int Gift_CheckType_ZipErr = 2;
	public static int Gift_CheckType_ChildErr = 3;

	public GiftZip() {
	}

	public void init(String strZipFileName, String strZipDir) {
		m_strZipFileName = strZipFileName;
		m_strZipDir = strZipDir;
	}

	/**
	 * Returns without work when the archive is missing or checkNeedUnZip reports OK. Otherwise the
	 * old check file is deleted before unpacking, so a failed unpack leaves no check file and the
	 * next call tries again. Any exception just leaves bRes false, and the check file is written
	 * only after both the unpack and the entry listing succeed.
	 */
	public void doUnZipFile() {
		File zipFile = new File(m_strZipFileName);
		if (!zipFile.exists())
			return;
		ArrayList<String> arrNames = new ArrayList<String>();
		if (checkNeedUnZip() == Gift_CheckType_OK)
			return;
		boolean bRes = false;
		try {
			File file = new File(m_strZipDir + s_checkZipName);
			if (file.exists())
				file.delete();
			ZipUtils.DoUpZipFile(zipFile, m_strZipDir, false);
			arrNames = ZipUtils.getEntriesNames(zipFile);
			bRes = true;
		} catch (Exception e) {
		}
		if (bRes) {
			String strCheckInfo = "";
			// For an archive with entries a.png and b.png, the text is "2\r\n", the archive digest
			// and "\r\n", then "a.png:" plus that file's digest and "\r\n", and the same for
			// b.png. checkNeedUnZip reads these lines back in the same order.
			strCheckInfo += String.format("%d\r\n", arrNames.size());
			strCheckInfo += MD5.fileMD5(m_strZipFileName);
			strCheckInfo += "\r\n";
			for (int i = 0; i < arrNames.size(); i++) {
				strCheckInfo += String.format("%s:%s\r\n", arrNames.get(i),
						MD5.fileMD5(m_strZipDir + arrNames.get(i)));
			}
			// getBytes uses the platform default charset, which is the same charset FileReader
			// uses when checkNeedUnZip reads the file back.
			byte[] buf = strCheckInfo.getBytes();
			VPUtils.saveBufferToFile(buf, m_strZipDir + s_checkZipName);
		}
	}

	/**
	 * The first line must parse as the entry count, and the second must equal the archive's
	 * current digest. Then exactly that many lines are checked, each split at its first colon:
	 * both halves must be non-empty, and the named file must exist and have a matching digest. A
	 * check file with too few lines makes readLine return null, which the NullPointerException
	 * handler turns into ChildErr; a non-numeric count ends the same way.
	 */
	public int checkNeedUnZip() {
		if (!new File(m_strZipDir + s_checkZipName).exists())
			return Gift_CheckType_ZipErr;
		if (!new File(m_strZipFileName).exists())
			return Gift_CheckType_ZipErr;
		int iNum;
		FileReader fr = null;
		BufferedReader bufferedReader = null;
		try {
			fr = new FileReader(m_strZipDir + s_checkZipName);
			bufferedReader = new BufferedReader(fr);
			iNum = Integer.valueOf(bufferedReader.readLine());
			String strZipMD5 = MD5.fileMD5(m_strZipFileName);
			String strLine = bufferedReader.readLine();
			if (strLine.compareTo(strZipMD5) != 0)
				return Gift_CheckType_ZipErr;
			for (int i = 0; i < iNum; i++) {
				String strChildLine = bufferedReader.readLine();
				int idx = strChildLine.indexOf(':');
				if (idx == -1)
					return Gift_CheckType_ChildErr;
				String strFileName = strChildLine.substring(0, idx);
				String strFileMD5 = strChildLine.substring(idx + 1,
						strChildLine.length());
				File file = new File(m_strZipDir + strFileName);
				if (strFileName.isEmpty() || strFileMD5.isEmpty()
						|| !file.exists())
					return Gift_CheckType_ChildErr;
				if (strFileMD5.compareTo(MD5.fileMD5(m_strZipDir
						+ strFileName)) != 0)
					return Gift_CheckType_ChildErr;
			}
			bufferedReader.close();
			fr.close();
		} catch (FileNotFoundException e) {
			e.printStackTrace();
			return Gift_CheckType_ChildErr;
		} catch (IOException e) {
			e.printStackTrace();
			return Gift_CheckType_ChildErr;
		} catch (NumberFormatException e) {
			e.printStackTrace();
			return Gift_CheckType_ChildErr;
		} catch (NullPointerException e) {
			e.printStackTrace();
			return Gift_CheckType_ChildErr;
		} finally {
			// Closing the BufferedReader also closes the FileReader it wraps, so only one of them
			// is closed here. The early returns inside the try rely on this block.
			try {
				if (bufferedReader != null)
					bufferedReader.close();
				else if (fr != null)
					fr.close();
			} catch (IOException e) {
			}
		}
		return Gift_CheckType_OK;
	}

	/**
	 * Returns animate.json from the unpack directory decoded as UTF-8, or an empty string when the
	 * file is missing or reading throws. The char buffer is sized from the byte count reported by
	 * available(). The loop stops when the buffer is full or read returns no chars, and only the
	 * chars actually read are kept.
	 */
	public String readAnimJson() {
		String strFileName = m_strZipDir + s_AnimateName;
		File file = new File(strFileName);
		if (!file.exists())
			return "";
		FileInputStream input1;
		try {
			input1 = new FileInputStream(file);
			InputStreamReader reader = new InputStreamReader(input1, "UTF-8");
			char[] b = new char[input1.available()];
			int len = 0;
			int n;
			while (len < b.length && (n = reader.read(b, len, b.length - len)) > 0)
				len += n;
			reader.close();
			input1.close();
			return new String(b, 0, len);
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return "";
	}

	/**
	 * 获取动画列表
	 */
	public Map<Integer, List<String>> getGiftAnimMap() {
		// Lists the archive's entries, or nothing if listing throws. Top-level names of the form
		// ID_index.ext are grouped by integer ID, skipping index "000". Each list is re-sorted as
		// strings after every insert. For entries 7_002.png and 7_001.png, ID 7 ends with
		// dir+"7_001.png" then dir+"7_002.png"; indexes sort numerically only when they have equal
		// digit counts.
		Map<Integer, List<String>> map = new HashMap<Integer, List<String>>();
		File zipFile = new File(m_strZipFileName);
		ArrayList<String> arrNames = new ArrayList<String>();
		try {
			arrNames = ZipUtils.getEntriesNames(zipFile);
		} catch (Exception e) {
			e.printStackTrace();
		}
		for (int i = 0; i < arrNames.size(); i++) {
			String strName = arrNames.get(i);
			// 忽略文件夹
			if (strName.contains("/") || strName.contains("\\")) {
				continue;
			}
			// The ID is the text before the first underscore, and the index runs from just after
			// it to the last dot. For example, 12_003.png gives ID 12 and index "003".
			int index1 = strName.indexOf("_");
			if (index1 != -1) {
				String strNum = strName.substring(0, index1);
				int index2 = strNum.lastIndexOf("/");
				if (index2 != -1) {
					strNum = strNum.substring(index2 + 1, strNum.length());
				}
				int iID = Integer.parseInt(strNum);
				int index3 = strName.lastIndexOf(".");
				if (index3 != -1) {
					String strIndex = strName.substring(index1 + 1, index3);
					// 排除默认大图
					if (!strIndex.equals("000")) {
						String strPath = m_strZipDir + strName;
						if (!map.containsKey(iID)) {
							List<String> arrFile = new ArrayList<String>();
							arrFile.add(strPath);
							Collections.sort(arrFile);
							map.put(iID, arrFile);
						} else {
							List<String> old = map.get(iID);
							old.add(strPath);
							Collections.sort(old);
							map.put(iID, old);
						}
					}
				}
			}
		}
		return map;
	}

	/**
	 * 获取默认大图列表
	 */
	public Map<Integer, String> getGiftImagMap() {
		// Parses entry names the same way as getGiftAnimMap but keeps only index "000", one path
		// per ID. If two such entries share an ID, for example 12_000.png and 12_000.jpg, the one
		// listed later replaces the earlier one.
		Map<Integer, String> map = new HashMap<Integer, String>();
		File zipFile = new File(m_strZipFileName);
		ArrayList<String> arrNames = new ArrayList<String>();
		try {
			arrNames = ZipUtils.getEntriesNames(zipFile);
		} catch (Exception e) {
			e.printStackTrace();
		}
		for (int i = 0; i < arrNames.size(); i++) {
			String strName = arrNames.get(i);
			// 忽略文件夹
			if (strName.contains("/") || strName.contains("\\")) {
				continue;
			}
			int index1 = strName.indexOf("_");
			if (index1 != -1) {
				String strNum = strName.substring(0, index1);
				int index2 = strNum.lastIndexOf("/");
				if (index2 != -1) {
					strNum = strNum.substring(index2 + 1, strNum.length());
				}
				int iID = Integer.parseInt(strNum);
				int index3 = strName.lastIndexOf(".");
				if (index3 != -1) {
					String strIndex = strName.substring(index1 + 1, index3);
					String strPath = m_strZipDir + strName;

					if (strIndex.equals("000")) {
						map.put(iID, strPath);
					}
				}
			}
		}
		return map;
	}
}
