package cn.drabevo.tftpay.pluginlib;

public interface ITempusCallInfo {
	/**
	 * 
	 * @param messageType 反馈消息状态
	 * @param callInfo 支付结果消息
	 * @param callBackInfo 商户自定义消息
	 */
	void callInfo(int messageType, String callInfo, String callBackInfo);
}
