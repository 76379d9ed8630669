/*
 * Archive object for a whiteboard background image, identified by a file GUID that encode and
 * decode carry after a version byte. Its animation counts are read lazily from an ini file in the
 * background image folder on the first getter call.
 */
package pelbezo.docview;

import java.io.IOException;

import pelbezo.common.IniReader;
import pelbezo.common.VPUtils;
import pelbezo.netobj.ArchiveObj;
import pelbezo.netobj.VPByteStream;
import pelbezo.netobj.WGuid;

//白板背景图片
public class WBKImgObj extends ArchiveObj {
    public byte					m_bVersion = 1;
    public WGuid                m_wgFileID = new WGuid();                // @brief 文件ID

    // 异步加载信息
    private int                 m_nLoadAnim = 0;                         // @brief 加载时显示的动画
    private int                 m_nAnimCount = 0;                        // @brief 动画的总数，不包括LoadAnim
    private boolean             m_bLoadInfo = false;                     // @brief 标记已经加载过了

    // 加载时显示的动画
    public int getLoadAnim() {
        this.checkLoadInfo();
        return this.m_nLoadAnim;
    }

    // 动画总数
    public int getAnimCount() {
        this.checkLoadInfo();
        return this.m_nAnimCount;
    }

    // 从ini文件读取动画信息
    public void checkLoadInfo() {
        // The flag is set only after a successful read. A missing file or an IOException leaves
        // both counts at 0, and the next getter call tries again.
        if(!this.m_bLoadInfo) {
            // Looks for <dir>/<guid>/page.ini first, then <dir>/<guid>/<guid>.ini.
            String strFile = String.format("%s%s/page.ini", VPUtils.getBKImgDir(), this.m_wgFileID.toString());
            if( !VPUtils.isFilePathExists(strFile) ) {
                strFile = String.format("%s%s/%s.ini", VPUtils.getBKImgDir(), this.m_wgFileID.toString(), this.m_wgFileID.toString());
                if( !VPUtils.isFilePathExists(strFile) )
                    return;
            }

            try {
                IniReader _ini = new IniReader(strFile);
                // Missing keys in section conf read as 0.
                this.m_nAnimCount = _ini.getIntValue("conf", "anim_count", 0);
                this.m_nLoadAnim = _ini.getIntValue("conf", "load_anim", 0);
                this.m_bLoadInfo = true;
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void decode(VPByteStream hByteStream) throws IOException {
        // The version byte is read and discarded; m_bVersion keeps its own value.
        hByteStream.readByte();
        this.m_wgFileID = hByteStream.readVPGuid();
    }

    @Override
    public void encode(VPByteStream hByteStream) throws IOException {
        hByteStream.writeByte(this.m_bVersion);
        hByteStream.writeVPGuid(this.m_wgFileID);
    }

    @Override
    public void decodeOldData(VPByteStream hByteStream) throws IOException {
        this.m_wgFileID = hByteStream.readVPGuid();
    }
}
