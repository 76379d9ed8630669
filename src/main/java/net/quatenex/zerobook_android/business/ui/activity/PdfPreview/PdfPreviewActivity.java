/*
 * Shows a PDF in a swipeable pager. The path and title come from the launching intent, and the
 * path is turned into a remote URL. A copy cached under "/pdf/" and named by the MD5 of that URL
 * is opened directly, so the same URL reuses one file; otherwise the file is downloaded there
 * first behind a loading indicator. The adapter is kept in a field so onDestroy can close it.
 */
package net.quatenex.zerobook_android.business.ui.activity.PdfPreview;

import butterknife.BindView;

import com.github.barteksc.pdfviewpager.PDFViewPager;
import com.github.barteksc.pdfviewpager.adapter.PDFPagerAdapter;

import net.quatenex.zerobook.common.util.FileUtil;
import net.quatenex.zerobook_android.R;
import net.quatenex.zerobook_android.business.base.BaseActivity;
import net.quatenex.zerobook_android.business.widget.NativeHeaderView;
import net.quatenex.zerobook_android.util.FileDownloadUtil;
import net.quatenex.zerobook_android.util.MD5Util;
import net.quatenex.zerobook_android.util.XHttpUtil;
import net.quatenex.zerobook_android.util.ZerobookUtil;

public class PdfPreviewActivity extends BaseActivity {
    @BindView(R.id.pdf_preview_headerView)
    NativeHeaderView mHeaderView;

    @BindView(R.id.pdf_preview)
    PDFViewPager mPDFView;

    private PDFPagerAdapter mPdfAdapter;

    @Override
    protected int getLayoutId() {
        return R.layout.zb_pdf_preview_activity;
    }

    @Override
    protected void initView() {
        // Both extras are read without a null check; pdfName goes straight into the header title.
        String pdfPath = getIntent().getStringExtra("PdfPath");
        String pdfName = getIntent().getStringExtra("PdfName");
        mHeaderView.createBack();
        mHeaderView.createTitle(pdfName);
        mHeaderView.createBottomUnderline();
        showPDF(ZerobookUtil.getUploadFileUrl(pdfPath));
    }

    @Override
    protected boolean isImmersionBarEnabled() {
        return true;
    }

    private void showPDF(final String url) {
        // The relative path is passed to both the existence check and the download.
        // FileUtil.BASE_DIR is prefixed only when the adapter opens the file.
        final String filePath = "/pdf/" + MD5Util.getMD5Str(url) + ".pdf";
        if (FileUtil.isExists(filePath)) {
            mPdfAdapter = new PDFPagerAdapter(this, FileUtil.BASE_DIR + filePath);
            mPDFView.setAdapter(mPdfAdapter);
        } else {
            showLoading();
            // On success the adapter is built from the same path that was handed to download.
            // onError only hides the loading indicator, which leaves the pager empty, and progress
            // and cancel events are ignored.
            FileDownloadUtil.download(this, filePath, url, new XHttpUtil.XDownLoadCallBack() {
                @Override
                public void onSuccess(Object result) {
                    mPdfAdapter = new PDFPagerAdapter(PdfPreviewActivity.this, FileUtil.BASE_DIR + filePath);
                    mPDFView.setAdapter(mPdfAdapter);
                    hideLoading();
                }

                @Override
                public void onError(boolean isOnCallback) {
                    hideLoading();
                }

                @Override
                public void onLoading(long total, long current, boolean isDownloading) {
                }

                @Override
                public void onCancelled() {
                }
            });
        }
    }

    @Override
    protected void onDestroy() {
        // The adapter stays null if the download has not succeeded, so there is nothing to close.
        if (mPdfAdapter != null) {
            mPdfAdapter.close();
        }
        super.onDestroy();
    }

    @Override
    public void finish() {
        super.finish();
        // Runs after super.finish so this exit animation replaces the default one for the closing
        // screen.
        overridePendingTransition(R.anim.zb_activity_stay, R.anim.zb_activity_zoom_out);
    }
}
