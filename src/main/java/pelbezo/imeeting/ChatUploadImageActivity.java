package pelbezo.imeeting;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import java.io.File;
import java.util.UUID;

import pelbezo.chat.ChatFileUploadThread;
import pelbezo.chat.ChatMgr;
import pelbezo.common.BaseActivity;
import pelbezo.common.VPLog;
import pelbezo.common.VPUtils;
import pelbezo.mtmgr.PDU.ChatInfo;
import pelbezo.mtmgr.PDU.ChatPDU;

/**
 * Shows the picture the room screen left in chattemp.jpg (AlbumType 0: picked in the album and
 * already scaled, 1: taken by the camera at full size) with Cancel and Send. Send uploads it to
 * the chat picture folder under a new "GUID.JPG" name, keeps a copy under that name for the own
 * chat list, and sends a chat message whose image part is "{GUID.JPG}" to the public chat or the
 * teacher (ChatToPub).
 */
public class ChatUploadImageActivity extends BaseActivity
{
	private static final String TEMP_NAME = "chattemp.jpg";
	/** Widest side of a camera photo once it is scaled for sending. */
	private static final int MAX_PIC_SIZE = 1280;

	private boolean m_bChatToPub = true;
	private String m_strImgName = "";
	private Button m_SendButton;
	private ChatFileUploadThread m_UploadThread = null;

	private final Handler m_UploadHandler = new Handler(Looper.getMainLooper())
	{
		@Override
		public void handleMessage(Message msg)
		{
			if (msg.what == ChatFileUploadThread.UPLOAD_IMG_OK)
			{
				onUploaded();
			}
			else if (msg.what == ChatFileUploadThread.UPLOAD_IMG_FAIL)
			{
				iMeetingApp.getInstance().showAppTips("图片发送失败，请重试");
				m_SendButton.setEnabled(true);
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		Intent it = getIntent();
		int nAlbumType = it.getIntExtra("AlbumType", 0);
		m_bChatToPub = it.getBooleanExtra("ChatToPub", true);

		String strTempPath = getTempPath();
		Bitmap bmp = loadScaled(strTempPath);
		if (bmp != null && nAlbumType == 1)
		{
			// the camera's full-size photo is replaced by the scaled one that gets sent
			VPUtils.saveBitmap(bmp, strTempPath);
		}

		FrameLayout root = new FrameLayout(this);
		root.setBackgroundColor(Color.BLACK);
		ImageView imageView = new ImageView(this);
		imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
		if (bmp != null)
			imageView.setImageBitmap(bmp);
		root.addView(imageView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));

		LinearLayout bar = new LinearLayout(this);
		bar.setOrientation(LinearLayout.HORIZONTAL);
		bar.setBackgroundColor(Color.argb(0xCC, 0x22, 0x22, 0x22));
		Button cancelButton = new Button(this);
		cancelButton.setText("取消");
		cancelButton.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				finish();
			}
		});
		m_SendButton = new Button(this);
		m_SendButton.setText("发送");
		m_SendButton.setEnabled(bmp != null);
		m_SendButton.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				sendImage();
			}
		});
		bar.addView(cancelButton, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
		bar.addView(m_SendButton, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
		root.addView(bar, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
		setContentView(root);

		if (bmp == null)
		{
			iMeetingApp.getInstance().showAppTips("读取图片失败");
		}

		m_UploadThread = new ChatFileUploadThread(m_UploadHandler);
		m_UploadThread.start();
	}

	@Override
	protected void onDestroy()
	{
		if (m_UploadThread != null)
		{
			m_UploadThread.exit();
			m_UploadThread = null;
		}
		super.onDestroy();
	}

	private static String getTempPath()
	{
		return ChatMgr.getChatImgDir() + TEMP_NAME;
	}

	private void sendImage()
	{
		if (!ChatMgr.getInstance().canSendPic())
		{
			iMeetingApp.getInstance().showAppTips("当前不允许发送图片");
			return;
		}
		File temp = new File(getTempPath());
		if (!temp.exists())
		{
			iMeetingApp.getInstance().showAppTips("读取图片失败");
			return;
		}
		m_strImgName = UUID.randomUUID().toString().toUpperCase() + ".JPG";
		// the own chat list shows the picture from the image folder at once
		VPUtils.copyfile(temp, new File(ChatMgr.getImgDir() + m_strImgName), true);
		m_SendButton.setEnabled(false);
		VPLog.logI("upload chat image %s", m_strImgName);
		m_UploadThread.uploadImg(m_strImgName);
	}

	private void onUploaded()
	{
		ChatPDU pack = new ChatPDU();
		ChatInfo info = new ChatInfo();
		info.m_content = "{" + m_strImgName + "}";
		info.PropMap.put(ChatPDU.CONIMAGE, "1");
		pack.ChatList.add(info);
		ChatMgr.getInstance().sendChatInfo(pack, m_bChatToPub);
		finish();
	}

	private static Bitmap loadScaled(String strPath)
	{
		BitmapFactory.Options opts = new BitmapFactory.Options();
		opts.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(strPath, opts);
		if (opts.outWidth <= 0 || opts.outHeight <= 0)
			return null;
		int sample = 1;
		while (Math.max(opts.outWidth, opts.outHeight) / sample > MAX_PIC_SIZE)
			sample *= 2;
		opts = new BitmapFactory.Options();
		opts.inSampleSize = sample;
		return BitmapFactory.decodeFile(strPath, opts);
	}
}
