/*
 * Static holder for the payment request in progress, so the restart receiver can resend it.
 * initParamater resets every field except callBackInfo to empty.
 */
package cn.drabevo.tftpay.pluginlib.tools;

public class Contains {
	public static String merchantId;
	public static String orderNumber;
	public static String sendParam;
	public static String callBackInfo = "";
	
	public static void initParamater(){
		merchantId = "";
		orderNumber = "";
		sendParam = "";
	}
}
