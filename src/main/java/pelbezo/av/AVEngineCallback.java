package pelbezo.av;

/*
 * AVEngine的回调接口，用于处理音视频数据，通道尺寸改变等情况
 * 在构造函数中实例	
 * */
public interface AVEngineCallback {
	/**
	 * 音视频数据回调
	 * @param data
	 * @param len
	 */
	public void OnAudioDataSend(byte[] data, int len);
	/**
	 * Called for every sent video frame, after any OnCameraSize change notice.
	 */
	public void OnVideoDataSend(byte[] data, int len); 

	/**
	 * 摄像头视频尺寸改变。当摄像头视频尺寸改变时回调，尺寸为0时创建摄像头失败。
	 * @param width
	 * @param height
	 */
	public void OnCameraSize(int width, int height);
	
	/**
	 * 用户视频尺寸改变。当视频尺寸改变时回调。尺寸为0时也需要处理（删掉视频源后显示默认图标）
	 * @param iUserID - 用户ID
	 * @param width
	 * @param height
	 */
	public void OnVideoSize(int iUserID, int width, int height);
	
	/**
	 * 录音音量回调。当录音音量变化时回调
	 * @param volume
	 */
	public void OnAudioDataRecVolume(int volume);
	
	/**
	 * 播放音量回调。当说话人音量变化时回调
	 * @param volume
	 */
	public void OnAudioDataPlayVolume(int volume);
	
	/**
	 * 摄像头错误回调。当摄像头出错时回调
	 * @param error 错误类型
	 */
	public void OnCameraError(int error);
}
