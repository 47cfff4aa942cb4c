/*
 * Unpacks a gift resource zip into a directory and writes a check file, so later calls can tell
 * whether the extracted copy still matches the zip. It also maps the extracted entries to gift
 * IDs. Call init first; every other method appends names directly to the stored directory string,
 * so that string must end with a path separator. doUnZipFile skips extraction when checkNeedUnZip
 * returns Gift_CheckType_OK and otherwise rewrites the check file. The two map methods read entry
 * names from the zip itself, not the directory, and return paths under the extraction directory.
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

public class GiftZip {
	
	private String m_strZipFileName = "";	
	private String m_strZipDir = "";
		
	/**
	 * Check file kept in the extraction directory: line one is the entry count, line two the zip's
	 * MD5, then one "name:md5" line per entry.
	 */
	public static final String s_checkZipName = "zipcheck.dat";
	public static final String s_AnimateName = "animate.json";
	
	public static int Gift_CheckType_OK = 1; //大包校验通过
	public static int Gift_CheckType_ZipErr = 2; //Zip或校验文件不存在，或Zip校验不通过
	public static int Gift_CheckType_ChildErr = 3; //子文件不存在或校验不通过
	
	public void init(String zipFileName, String zipDir) {
		m_strZipFileName = zipFileName;
		m_strZipDir = zipDir;		
	}
	
	public void doUnZipFile()
	{
		File fi = new File(m_strZipFileName);
		if(!fi.exists()) {
			return;
		}
		
		boolean bZipOK = false;
		ArrayList<String> zipList = new ArrayList<String>();	
		// Any other result (check file missing, zip changed, or an extracted file missing or
		// altered) falls through to a full re-extraction.
		if(checkNeedUnZip() == Gift_CheckType_OK) {//checked return
			return;
		}
		
		try {			
			//clear
			File file = new File(m_strZipDir+s_checkZipName);
			// The old check file is removed before extracting, so a failed extraction leaves no
			// check file and the next check returns ZipErr instead of OK.
			if(file.exists()) {
				file.delete();
			}			
			
			//unZip if needed
			ZipUtils.DoUpZipFile(fi, m_strZipDir, false);
			zipList = ZipUtils.getEntriesNames(fi);
			// Reached only when extraction and the entry listing both succeed; any exception
			// leaves bZipOK false and no check file is written.
			bZipOK = true;
		} catch  (Exception e) {
			bZipOK = false;			
		}
		
		if (bZipOK) {
			//write check md5
			int fileCount = zipList.size();
			String strCheck = "";
			// Example: entries "1_000.png" and "1_001.png" give the lines "2", the zip MD5, then
			// "1_000.png:" and "1_001.png:" each followed by the MD5 of the extracted file, every
			// line ending in CRLF.
			strCheck += String.format("%d\r\n", fileCount);
			
			strCheck += MD5.fileMD5(m_strZipFileName);
			strCheck += "\r\n";
			for(int i=0;i<zipList.size();i++) {
				strCheck +=  String.format( "%s:%s\r\n", zipList.get(i), MD5.fileMD5(m_strZipDir+zipList.get(i)) );
			}
			// Written with getBytes() in the platform default charset, which matches the
			// FileReader that checkNeedUnZip uses to read it back.
			VPUtils.saveBufferToFile( strCheck.getBytes(), m_strZipDir+s_checkZipName );
		}
	}
	
	public int checkNeedUnZip() {
		//0.check check file
		File file2check = new File(m_strZipDir+s_checkZipName);
		// Checks run cheapest first: check file present, zip present, zip MD5 equal to line two,
		// then each listed entry.
		if(!file2check.exists()) {
			return Gift_CheckType_ZipErr;
		}

		//1.check main zip file md5
		File fi = new File(m_strZipFileName);
		if(!fi.exists()) {
			return Gift_CheckType_ZipErr;
		}
		
		FileReader fr = null;
		BufferedReader br = null;
		try {
			fr=new FileReader(m_strZipDir+s_checkZipName);
			br=new BufferedReader(fr);
			
			String countLine = br.readLine();
			if (countLine == null) {
				return Gift_CheckType_ZipErr;
			}
			// The count decides how many entry lines are read, and any lines after that many are
			// ignored.
			int fileCount = Integer.valueOf(countLine);
			
			String zipFMd5 = MD5.fileMD5(m_strZipFileName);
			String zipLine = br.readLine();
			int zipRead = zipLine == null ? -1 : zipLine.compareTo(zipFMd5);
			if (zipRead != 0) {
				return Gift_CheckType_ZipErr;
			}
			
			for(int i=0;i<fileCount;i++) { //2.check sub file md5
				String lineStr = br.readLine();
				if (lineStr == null) {
					return Gift_CheckType_ChildErr;
				}
				// The line is split at the first colon, so a name that contains a colon is cut
				// there and fails the check.
				int btPos = lineStr.indexOf(':');
				if (btPos==-1) {
					return Gift_CheckType_ChildErr;
				}
				String lineFile = lineStr.substring(0, btPos);
				String lineMd5 = lineStr.substring(btPos+1, lineStr.length());
				
				File subFile = new File(m_strZipDir+lineFile);
				// An entry passes only when its name and stored MD5 are non-empty, the file exists
				// in the extraction directory, and its current MD5 equals the stored one.
				if (!lineFile.isEmpty() && !lineMd5.isEmpty() && subFile.exists()
                        && lineMd5.compareTo(MD5.fileMD5(m_strZipDir+lineFile)) == 0) { //pass

                } else {
					return Gift_CheckType_ChildErr;
				}
			}				
			
			br.close();
			fr.close();
			
		} catch (FileNotFoundException e) {
			e.printStackTrace();
			// Read failures are reported as ChildErr, which doUnZipFile also treats as a reason to
			// re-extract.
			return Gift_CheckType_ChildErr;
		} catch (IOException e) {
			e.printStackTrace();
			return Gift_CheckType_ChildErr;
		} finally {
			try {
				if (br != null) {
					br.close();
				} else if (fr != null) {
					fr.close();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		
		return Gift_CheckType_OK;
	}
	
	public String readAnimJson() {
		String strAnimFile = m_strZipDir + s_AnimateName;
		File animJsFile = new File(strAnimFile);
		String animJS = "";
		if (animJsFile.exists()) {
			try {
				FileInputStream fis = new FileInputStream(animJsFile);
				InputStreamReader isr = new InputStreamReader(fis, "UTF-8");

				// byte count is an upper bound for the decoded char count
				char[] input = new char[fis.available()];
				int nRead = isr.read(input);
				isr.close();
				fis.close();
				// Math.max handles read returning -1 on an empty file, which would otherwise make
				// the String constructor throw.
				animJS = new String(input, 0, Math.max(nRead, 0));
				
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return animJS;
	}

	/**
	 * Groups the non-first frames by gift ID. For example, entry "12_003.png" gives ID 12 and
	 * frame "003", so zipDir+"12_003.png" joins the list for ID 12. Entries in subfolders, without
	 * an underscore, with a non-numeric prefix or without a dot are skipped.
	 */
	public Map<Integer, List<String>> getGiftAnimMap(){
		Map<Integer, List<String>> giftAnimMap = new HashMap<Integer, List<String>>();
		
		File fi = new File(m_strZipFileName);
		ArrayList<String> Gift_EntrisNames = new ArrayList<String>();
		
		try {
			Gift_EntrisNames = ZipUtils.getEntriesNames(fi);
		} catch (Exception e1) {
			e1.printStackTrace();
		}
		
		for (int i = 0; i< Gift_EntrisNames.size() ; i++) {
			String fName = Gift_EntrisNames.get(i);
			if (fName.contains("/") || fName.contains("\\")) {
				continue;
			}
			int btPos = fName.indexOf("_");
			String strID = "";
			if (btPos != -1) {//ok
				strID = fName.substring(0,btPos);
			} else {
				continue;
			}
			if ( strID.lastIndexOf("/") != -1 ) {
				strID = strID.substring(strID.lastIndexOf("/")+1, strID.length());
			}
			int giftID = 0;
			try {
				giftID = Integer.parseInt(strID);
			} catch (NumberFormatException e) {
				e.printStackTrace();
				continue;
			}
			
			int pngPos = fName.lastIndexOf(".");
			if (pngPos != -1) {//ok
				String strFrame = fName.substring(btPos+1, pngPos);
				String strPath = m_strZipDir+fName;
				// Frame "000" is the still image that getGiftImagMap returns, so it is kept out of
				// the animation list.
				if (strFrame.equals("000")) {//first frame
					continue;
				} else {//goes to map
					if ( !giftAnimMap.containsKey(giftID) ) {
						List<String> fileList = new ArrayList<String>();
						fileList.add(strPath);
						// Sorting is by string, so frames come out in order only when their
						// numbers have the same width, as in "001" to "010".
						Collections.sort(fileList);
						giftAnimMap.put(giftID, fileList);
					} else {
						List<String> fileList = giftAnimMap.get(giftID);
						fileList.add(strPath);
						Collections.sort(fileList);
						giftAnimMap.put(giftID, fileList);
					}
				}
			} else {
				continue;
			}
		}
		
		return giftAnimMap;
	}
	
	/**
	 * Uses the same parsing as getGiftAnimMap but keeps only frame "000". If two entries give the
	 * same ID, such as "7_000.png" and "7_000.jpg", the later one in the listing wins.
	 */
	public Map<Integer, String> getGiftImagMap(){
		Map<Integer, String> giftImagMap = new HashMap<Integer, String>();
		
		File fi = new File(m_strZipFileName);
		ArrayList<String> Gift_EntrisNames = new ArrayList<String>();
		
		try {
			Gift_EntrisNames = ZipUtils.getEntriesNames(fi);
		} catch (Exception e1) {
			e1.printStackTrace();
		}
		
		for (int i = 0; i< Gift_EntrisNames.size() ; i++) {
			String fName = Gift_EntrisNames.get(i);
			if (fName.contains("/") || fName.contains("\\")) {
				continue;
			}
			int btPos = fName.indexOf("_");
			String strID = "";
			if (btPos != -1) {//ok
				strID = fName.substring(0,btPos);
			} else {
				continue;
			}
			if ( strID.lastIndexOf("/") != -1 ) {
				strID = strID.substring(strID.lastIndexOf("/")+1, strID.length());
			}
			int giftID = 0;
			try {
				giftID = Integer.parseInt(strID);
			} catch (NumberFormatException e) {
				e.printStackTrace();
				continue;
			}
			
			int pngPos = fName.lastIndexOf(".");
			if (pngPos != -1) {//ok
				String strFrame = fName.substring(btPos+1, pngPos);
				String strPath = m_strZipDir+fName;
				if (strFrame.equals("000")) {//first frame
					giftImagMap.put(giftID, strPath);
				} else {
					continue;
				}
			} else {
				continue;
			}
		}
		
		return giftImagMap;
	}	
	
}
