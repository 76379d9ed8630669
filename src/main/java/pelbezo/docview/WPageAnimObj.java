/*
 * Per-page animation position that keeps both the current step and the last step agreed over the
 * network; decoding sets both to the stored value.
 */
package pelbezo.docview;

import java.io.IOException;

import pelbezo.netobj.ArchiveObj;
import pelbezo.netobj.VPByteStream;

// 每一页的动画信息为一个WpageAnim
public class WPageAnimObj extends ArchiveObj {
    public int     m_nCurrAnim = 0;              // @brief 当前动画
    public int     m_nLastNetCurrentAnim = 0;    // @brief 网络同步的当前动画
    public byte    m_bVersion = 1;
    
    
    /**
     * Rolls back to the last network-synced step.
     */
    public void resetAnim() {
        this.m_nCurrAnim = this.m_nLastNetCurrentAnim;
    }
    
    @Override
    public void decode(VPByteStream hByteStream) throws IOException {
        hByteStream.readByte();
        this.m_nCurrAnim = hByteStream.readInt();
        this.m_nLastNetCurrentAnim = this.m_nCurrAnim;
    }
    
    @Override
    public void encode(VPByteStream hByteStream) throws IOException {
        hByteStream.writeByte(m_bVersion);
        hByteStream.writeInt(m_nCurrAnim);
    }

    @Override
    public void decodeOldData(VPByteStream hByteStream) throws IOException {
        this.m_nCurrAnim = hByteStream.readInt();
        this.m_nLastNetCurrentAnim = this.m_nCurrAnim;
    }

    // 跳转至之前动画
    public void goToPreAnim(RemoteDocument pDesDoc, int nPage, int nAnimCount, boolean bNotify, boolean bRecvNetData) {
        // -1000 means the caller gives no count, so the current step is used.
        if(nAnimCount == -1000)
            nAnimCount = this.m_nCurrAnim;

        // Example: current 3 with nAnimCount -1000 gives nAnimCount 3, current 2 and, for a local
        // action, a synced value of 2. Both values floor at 0.
        this.m_nCurrAnim = (this.m_nCurrAnim - 1) >= 0 ? this.m_nCurrAnim - 1 : 0;

        if (!bRecvNetData) {
            --nAnimCount;
            if (nAnimCount < 0)
                nAnimCount = 0;
            this.m_nLastNetCurrentAnim = nAnimCount;
        }

        if (pDesDoc != null && pDesDoc.m_pDocView != null) {
            pDesDoc.m_pDocView.onGoToPreAnim(pDesDoc, nPage, bNotify);
        }
    }

    // 跳转至下一动画
    public void goToNextAnim(RemoteDocument pDesDoc, int nPage, int nAnimCount, boolean bNotify, boolean bRecvNetData) {
        if(nAnimCount == -1000)
            nAnimCount =  this.m_nCurrAnim;
        ++this.m_nCurrAnim;

        // No upper bound is applied here. Example: current 3 with nAnimCount 5 on a local action
        // gives current 4 and synced 6. When the change comes from network data, the synced value
        // is left unchanged.
        if (!bRecvNetData) {
            ++nAnimCount;
            this.m_nLastNetCurrentAnim = nAnimCount;
        }

        if (pDesDoc != null && pDesDoc.m_pDocView != null) {
            pDesDoc.m_pDocView.onGoToNextAnim(pDesDoc, nPage, bNotify);
        }
    }

}
