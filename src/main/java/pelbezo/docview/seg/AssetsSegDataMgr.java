/*
 * Copies a zipped set of DXF drawings out of the app's assets into local storage and extracts it
 * there, then maps segment type codes to paths of DXF files inside the extracted tree. Instance
 * stores the Context in a static field, points the gallery directory at the local storage folder,
 * copies SEG.zip into its DXF/ZIP/ subfolder and unzips it into DXF/. Every other static method
 * that reads assets uses m_context, so Instance must first succeed with a non-null context.
 * CountAssets and scanDxf add to one static counter that nothing resets, so repeated calls keep
 * adding to the earlier total.
 */
package pelbezo.docview.seg;

import android.content.Context;

import java.io.Closeable;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import pelbezo.common.VPLog;
import pelbezo.common.VPUtils;
import pelbezo.common.ZipUtils;

public class AssetsSegDataMgr {
    
    // Instance
    private static Context m_context;
    /**
     * Created by the first Instance call with a non-null context. Later calls return it and ignore
     * their argument.
     */
    private static AssetsSegDataMgr s_pAssetsSegDataMgr = null;
    
    /**
     * Name of the asset that is copied and unzipped. copyBigDataBase also uses it as the prefix of
     * numbered part files.
     */
    private static String ASSETS_NAME = "SEG.zip";
    private static String DB_NAME = "SEG.zip";   
    /**
     * Default value until Instance replaces it. It has no trailing separator, which is why DXF_SEG
     * begins with one.
     */
    private static String DXF_GALLERY_DIR = "/mnt/sdcard/pelbezo/DXF";
    private static final String DXF_SEG = "/SEG/";
    /**
     * copyBigDataBase reads asset parts from this suffix up to ASSETS_SUFFIX_END inclusive.
     */
    private static final int ASSETS_SUFFIX_BEGIN = 101;  
    private static final int ASSETS_SUFFIX_END = 102; 
    /**
     * Joins the numbered asset parts, in order, into a single file named DB_NAME. For suffixes 101
     * and 102 it reads SEG.zip.101 and then SEG.zip.102.
     */
    private void copyBigDataBase() throws IOException 
    {
        String outFileName = DB_NAME;
        OutputStream myOutput = new FileOutputStream(outFileName);
        
        // The bound is END+1, so END itself is included. That gives two passes, for 101 and 102.
        for (int i = ASSETS_SUFFIX_BEGIN; i < ASSETS_SUFFIX_END+1; i++) 
        {
            String name = ASSETS_NAME + "." + (i);
            InputStream myInput = m_context.getResources().getAssets().open(name);
    
            byte[] buffer = new byte[1024];
            int length; 
            // read returns -1 at end of stream. The loop also stops if a read returns 0.
            while((length = myInput.read(buffer))>0)
            {
                myOutput.write(buffer,0,length); 
            }
            myOutput.flush();
            // Only the part's input is closed here. The output stays open, so each later part is
            // appended after the earlier ones.
            myInput.close();
        }       
        myOutput.close();
    }
    
    // Instance Manager
    public static AssetsSegDataMgr Instance(Context context ) {
        
        // Only the first call does any work. Copying and unzipping therefore happen once per
        // process.
        if (s_pAssetsSegDataMgr == null){
            VPLog.logI("Do Instance");
            
            m_context = context;
            // A null context returns null and leaves the singleton unset, so a later call with a
            // real context runs the setup again.
            if( m_context == null) 
                return null;             
            s_pAssetsSegDataMgr = new AssetsSegDataMgr();
            
            // Paths are built by plain string concatenation. A local dir of X/ gives X/DXF/ZIP/
            // for the zip and X/DXF for the gallery.
            String outFileName = VPUtils.getVPLocalDir("");
            // This replaces the default gallery dir. Until it runs, GetDxfGalleryDir returns
            // /mnt/sdcard/pelbezo/DXF.
            DXF_GALLERY_DIR = outFileName + "DXF";    
            VPLog.logI("Copy DXF Assets - Begin ... ");    
            // The copy must come before the unzip, because UnZipDxfSegFile reads the zip from this
            // folder. Neither step throws: failures are only logged or printed, and the instance
            // is still returned.
            CopyAssetsZipFile (outFileName + "DXF/ZIP/");
            UnZipDxfSegFile();
            VPLog.logI("Copy DXF Assets - End ...");
        }
        return s_pAssetsSegDataMgr;
    }
    
    public static String GetDxfGalleryDir(){
        return DXF_GALLERY_DIR;
    }
    
    /**
     * Codes with no case fall through to the bare "/SEG/" directory. Example: code 1 with gallery
     * X/DXF gives X/DXF/SEG/WL_GX/WL_GX_01_TaiYang.dxf, while code 3 gives X/DXF/SEG/.
     */
    public static String GetDxfFileNameByType( int segType ) {
        
        String strFileName = GetDxfGalleryDir();
        
        String strSegDir = DXF_SEG;
        
        switch(segType){
    
        case DxfSegType.DXF_SEG_WL_GX_01_TaiYang: {
            strSegDir = DXF_SEG + "WL_GX/WL_GX_01_TaiYang.dxf";
        }
        break;
        
        case DxfSegType.DXF_SEG_WL_GX_02_AoTouJing1: {
            strSegDir = DXF_SEG + "WL_GX/WL_GX_02_AoTouJing1.dxf";
        }
        break;

        }
        
        return strFileName + strSegDir;
    }

    /**
     * Writes the SEG.zip asset to targetPath + "SEG.zip", replacing any existing file. targetPath
     * must therefore end with a separator.
     */
    public static void CopyAssetsZipFile( String targetPath ) 
    {        
        File outDir = new File(targetPath);        
        if(!outDir.exists()) 
        {
            // If the folder cannot be created, nothing is copied, and UnZipDxfSegFile later finds
            // no zip.
            if( outDir.mkdirs() == false) 
            {         
                VPLog.logI("Dir /DXF/ZIP/ can not be created!");
                return;
            }               
        }
        
        OutputStream myOutput = null;
        InputStream myInput = null;
        try 
        {            
            String outFileName = targetPath + ASSETS_NAME;            
            myOutput = new FileOutputStream(outFileName);            
            myInput = m_context.getResources().getAssets().open(ASSETS_NAME);
            
            byte[] buffer = new byte[1024];
            int length;
            while ((length = myInput.read(buffer)) > 0) 
            {
                myOutput.write(buffer, 0, length);
            }            
            myOutput.flush();
            myInput.close();
            myOutput.close();                
          
        } 
        catch (IOException e)
        {
            // The exception is swallowed, so callers cannot tell that the copy failed.
            VPLog.logI("Failed to Copy seg.zip!");
        }
        finally
        {
            // The finally block also closes both streams when the copy fails partway. Close errors
            // are ignored.
            closeQuietly(myInput);
            closeQuietly(myOutput);
        }
    }
    
    /**
     * Mirrors an asset folder into targetDir recursively. Names containing a dot are treated as
     * files, and all other names as subfolders. targetDir must end with a separator.
     */
    public static void CopyAssets(String assetDir, String targetDir) {
        
        String[] files = null;
        try {
            files = m_context.getResources().getAssets().list(assetDir);
        } catch (IOException e) {
            // If the asset folder cannot be listed, nothing is copied and no folder is created.
            return;
        }

        File outDir = new File(targetDir);
        if( outDir.exists() == false ) {
            outDir.mkdirs();
        }

        for (int i = 0; i < files.length; i++) {

            InputStream in = null;
            OutputStream out = null;
            try {
                String fileName = files[i];
                if (fileName.contains(".")) {

                    File outFile = new File(outDir, fileName);
                    // Removes any existing copy so the asset fully replaces it.
                    if (outFile.exists())
                        outFile.delete();
                    in = null;
                    // An empty assetDir means the assets root, so no "/" is added in front of the
                    // name.
                    if (assetDir.length() != 0)
                        in = m_context.getAssets().open(assetDir + "/" + fileName);
                    else
                        in = m_context.getAssets().open(fileName);
                    out = new FileOutputStream(outFile);

                    // Transfer bytes from in to out
                    byte[] buf = new byte[1024];
                    int len;
                    while ((len = in.read(buf)) > 0) {
                        out.write(buf, 0, len);
                    }

                    in.close();
                    out.close();

                } else {
                    // A subfolder "a" under "img" is copied from asset path img/a into targetDir +
                    // "a/".
                    if (assetDir.length() == 0)
                        CopyAssets(fileName, targetDir + fileName + "/");
                    else
                        CopyAssets(assetDir + "/" + fileName, targetDir + fileName + "/");
                }

            } catch (IOException e) {
                // An error on one entry skips the rest of this folder's entries. Callers higher in
                // the recursion go on with their own remaining entries.
                break;
            } finally {
                closeQuietly(in);
                closeQuietly(out);
            }
        }

        return;
    }
    
    /**
     * Extracts <local>/DXF/ZIP/SEG.zip into <local>/DXF/. Any exception is printed and not
     * rethrown.
     */
    public static void UnZipDxfSegFile() 
    {
        File srcFile = null;

        String outFileName = VPUtils.getVPLocalDir("");
        srcFile = new File(outFileName + "DXF/ZIP/" + ASSETS_NAME);           
    
        try {
            ZipUtils.DoUpZipFile(srcFile, outFileName + "DXF/", false);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    
    /**
     * Creates any missing parent folders of file. The file itself is not created.
     */
    private void CreateDir(File file) {
        if (!file.getParentFile().exists()) {
            file.getParentFile().mkdirs();
        }
    }

    /**
     * Closes c if it is non-null and ignores close errors, so cleanup never masks the original
     * outcome.
     */
    private static void closeQuietly(Closeable c) {
        if (c == null)
            return;
        try {
            c.close();
        } catch (IOException e) {
            // ignored
        }
    }

    /**
     * Running total shared by CountAssets and scanDxf. It is never reset, so a second count adds
     * to the first.
     */
    private static int m_Dxf_Num = 0;

    /**
     * Counts asset names containing a dot, walking subfolders recursively. As a side effect it
     * creates the matching target folders. The value returned is the shared running total, not
     * just this folder's count.
     */
    public static int CountAssets(String assetDir, String targetDir) {
        String[] files = null;
        try {
            files = m_context.getResources().getAssets().list(assetDir);
        } catch (IOException e) {
            return 0;
        }

        File outDir = new File(targetDir);
        if (outDir.exists() == false) {
            outDir.mkdirs();
        }

        for (int i = 0; i < files.length; i++) {
            String fileName = files[i];
            if (fileName.contains(".")) {
                m_Dxf_Num++;
            } else {
                if (assetDir.length() == 0)
                    CountAssets(fileName, targetDir + fileName + "/");
                else
                    CountAssets(assetDir + "/" + fileName, targetDir + fileName + "/");
            }
        }

        return m_Dxf_Num;
    }
    
    
    /**
     * Counts regular files under file, recursively, into the shared total. It returns -1 only when
     * file is itself <local>/DXF/SEG with fewer than 6 entries.
     */
    public static int scanDxf(File file) {

        if (file.isDirectory()) {

            File[] files = file.listFiles();
            String outFileName = VPUtils.getVPLocalDir("");
            // A SEG directory with fewer than 6 entries counts as incomplete
            if( file.getPath().equalsIgnoreCase(outFileName + "DXF/SEG") ) {
                if( files.length < 6 )
                    return -1;
            }
            
            // Results of the recursive calls are discarded. So a -1 from a nested SEG folder does
            // not reach the caller, which gets the running total instead.
            int len = files.length;
            for (int i = 0; i < len; i++)
                scanDxf(files[i]);
        } else {
            m_Dxf_Num++;
        }

        return m_Dxf_Num;
    }
      
        
    
};
