/*
 * Sends a crash report as an email by speaking SMTP by hand over an implicit-TLS socket. sendMail
 * opens the connection on the calling thread and then starts a worker thread that reads each
 * server reply and answers with the next command. The field tag counts the replies handled and
 * picks which command comes next. The mail body is made of the caller's data plus package and
 * device details read from Build and TelephonyManager. When the dialogue stops, the socket is
 * closed and the listener is told.
 */
package com.belsatra.weixiao.controller.utils;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.telephony.TelephonyManager;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.IOException;
import java.net.Socket;
import java.net.UnknownHostException;
import java.text.SimpleDateFormat;
import java.util.Date;

import javax.net.ssl.SSLSocketFactory;

import org.apache.http.util.EncodingUtils;

public class SendMailUtil {
	private final static String USER_NAME= "bGljaGFuZ21pbmdAZXRhaXNodW8uY29t";
	private final static String PASSWORD = "ajJtZXRvbnk=";

	private DataOutputStream dout;
	private DataInputStream din;
	/**
	 * Recipients taken from mMailTo by splitting on ";", so each entry keeps its angle brackets
	 * and goes into RCPT TO as written.
	 */
	private String[] mMailArray;
	private Socket client = null;
	/**
	 * Step counter of the SMTP dialogue. Like index, it starts at zero and is only ever increased,
	 * never reset between sends on the same instance.
	 */
	private int tag = 0;
	// 发件人
	private String mMailFrom = "crash-report@mail.example";
	// 收件人
	private String mMailTo = "<crash-report@mail.example>;<dev-a@mail.example>;<dev-b@mail.example>";

	/**
	 * Position in mMailArray of the next recipient to send; increased once for each RCPT TO.
	 */
	private int index = 0;

	private SendMailListener listener = null;

	/**
	 * Callback run on the worker thread once the dialogue has ended, whether or not the mail went
	 * out.
	 */
	public interface SendMailListener{
		public void sendMailDone();
	}

	public SendMailUtil(SendMailListener listener){
		this.listener = listener;
	}

	/**
	 * An empty or null rcpt_to keeps the default recipient list; otherwise it must use the same
	 * "<a>;<b>" form, because it is split on ";".
	 */
	public void sendMail(final String data, final Context context, final String rcpt_to) {
		if(rcpt_to != null && !rcpt_to.equals(""))
			mMailTo = rcpt_to;

		try { 
			// Port 465 expects TLS from the first byte, so the default SSL socket factory is used
			// instead of a plain socket. If the socket is never created, client stays null, no
			// thread starts and the listener is never called.
			client = SSLSocketFactory.getDefault().createSocket("smtp.exmail.qq.com", 465); 
			dout = new DataOutputStream(client.getOutputStream()); 
			din = new DataInputStream(client.getInputStream()); 
			// 收件人列表
			mMailArray = mMailTo.split(";");
		}
		catch (UnknownHostException e) { 
			Log.e("Exception", e.toString()); 
		}
		catch (IOException e) { 
			Log.e("Exception", e.toString()); 
		}
		catch (Exception e) {
			android.util.Log.d("owen",e.toString());
		}

		if (client != null) {
			Thread myThread = new Thread("crashmailThread") {
				public void run() {
					// SMTP dialogue: each server reply advances tag by one step
					try { 
						// Reply codes and tag steps with n recipients: 220 gives EHLO; the next
						// reply gives AUTH LOGIN; 334 gives the user name, then 334 gives the
						// password; 235 gives MAIL FROM; 250 gives RCPT TO at tags 5 to 4+n; 250
						// gives DATA; 354 gives the body; 250 gives QUIT. With the three default
						// recipients, RCPT TO goes at tags 5, 6 and 7, DATA at 8, the body at 9
						// and QUIT at 10.
						while (true) {
							if (client.isConnected()) { 
								// Each reply is read as one read of up to 300 bytes. Unused bytes
								// stay zero, so the checks use contains rather than a match on the
								// whole string.
								byte[] buffer = new byte[300];
								din.read(buffer);
								String cmd = new String(buffer);

								if (tag == 0 && cmd.contains("220")) { 
									dout.writeBytes("EHLO pop.exmail.qq.com\r\n"); 
								}
								else if (tag == 1) { 
									dout.writeBytes("AUTH LOGIN\r\n"); 
								}
								else if (tag == 2 && cmd.contains("334")) { 
									// USER_NAME and PASSWORD are sent exactly as stored, as the
									// answers to the two 334 prompts of AUTH LOGIN.
									dout.writeBytes(USER_NAME+"\r\n"); 
								}
								else if (tag == 3 && cmd.contains("334")) { 
									dout.writeBytes(PASSWORD+"\r\n"); 
								}
								else if (tag == 4 && cmd.contains("235")) { 
									StringBuffer mailFrom = new StringBuffer();
									mailFrom.append("MAIL FROM:<").append(mMailFrom).append(">").append("\r\n");
									dout.writeBytes(mailFrom.toString());
								}
								else if (tag >= 5 && tag <= 5 + mMailArray.length - 1 && cmd.contains("250")) {
									StringBuffer mailTo = new StringBuffer();
									mailTo.append("RCPT TO:").append(mMailArray[index]).append("\r\n");
									dout.writeBytes(mailTo.toString());
									index++;
								}
								else if (tag == 6 + mMailArray.length - 1 && cmd.contains("250")) { 
									dout.writeBytes("DATA\r\n"); 
								}
								else if (tag == 7 + mMailArray.length - 1 && cmd.contains("354")) {
									StringBuffer mailbody = new StringBuffer();
									mailbody.append("From:<").append(mMailFrom).append(">").append("\r\n");
									TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
									// The subject carries the device ID that getDeviceId returns,
									// so a report can be matched to a handset.
									mailbody.append("Subject:【Android 知校】IMEI:").append(tm.getDeviceId()).append(" Crash report V:1.0 ").append("\r\n");
									mailbody.append("To:").append(mMailTo).append("\r\n");
									mailbody.append("\r\n");

									mailbody.append("※ 该邮件为 知校 程序自动生成，用于获取 知校 程序崩溃位置信息。").append("\r\n");
									mailbody.append("\r\n");
									mailbody.append("\r\n");

									ApplicationInfo applicationInfo = context.getApplicationInfo();
									mailbody.append("安装包路径: ").append(applicationInfo.sourceDir).append("\r\n");
									PackageInfo packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
									mailbody.append("版本号: ").append(packageInfo.versionName + "." + packageInfo.versionCode).append("\r\n");
									// The APK length in bytes is cast to int and then divided with
									// integer division. For example, 2,500,000 bytes gives 2441kb.
									mailbody.append("Apk Size: ").append(Integer.valueOf((int) new File(applicationInfo.sourceDir).length()).intValue() / 1024).append("kb").append("\r\n");

									SimpleDateFormat sdf = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");
									// The APK file's last-modified time stands in for the install
									// date.
									mailbody.append("Apk Install Date: ").append(sdf.format(new Date(new File(applicationInfo.sourceDir).lastModified()))).append("\r\n");
									mailbody.append("\r\n");
									mailbody.append("\r\n");
									mailbody.append(data).append("\r\n");
									mailbody.append("\r\n");
									mailbody.append("\r\n");
									mailbody.append("\r\n");

									mailbody.append("Product: " + Build.PRODUCT).append("\r\n");
									mailbody.append("CPU_ABI: " + Build.CPU_ABI).append("\r\n");
									mailbody.append("TAGS: " + Build.TAGS).append("\r\n");
									mailbody.append("VERSION_CODES.BASE: 1").append("\r\n");
									mailbody.append("MODEL: " + Build.MODEL).append("\r\n");
									mailbody.append("SDK: " + Build.VERSION.SDK).append("\r\n");
									mailbody.append("VERSION.RELEASE: " + Build.VERSION.RELEASE).append("\r\n");
									mailbody.append("DEVICE: " + Build.DEVICE).append("\r\n");
									mailbody.append("DISPLAY: " + Build.DISPLAY).append("\r\n");
									mailbody.append("BRAND: " + Build.BRAND).append("\r\n");
									mailbody.append("BOARD: " + Build.BOARD).append("\r\n");
									mailbody.append("FINGERPRINT: " + Build.FINGERPRINT).append("\r\n");
									mailbody.append("ID: " + Build.ID).append("\r\n");
									mailbody.append("MANUFACTURER: " + Build.MANUFACTURER).append("\r\n");
									mailbody.append("USER: " + Build.USER).append("\r\n");
									mailbody.append("HOST: " + Build.HOST).append("\r\n");
									mailbody.append("TYPE: " + Build.TYPE).append("\r\n");
									mailbody.append("TIME: " + Build.TIME).append("\r\n");

									mailbody.append("电话状态: " + tm.getCallState()).append("\r\n");
									mailbody.append("唯一的设备ID: " + tm.getDeviceId()).append("\r\n");
									mailbody.append("设备的软件版本号: " + tm.getDeviceSoftwareVersion()).append("\r\n");
									mailbody.append("\r\n");

									mailbody.append("获取ISO标准的国家码，即国际长途区号: " + tm.getNetworkCountryIso()).append("\r\n");
									mailbody.append("MCC+MNC(mobile country code + mobile network code): " + tm.getNetworkOperator()).append("\r\n");
									mailbody.append("按照字母次序的current registered operator(当前已注册的用户)的名字: " + tm.getNetworkOperatorName()).append("\r\n");
									mailbody.append("当前使用的网络类型: " + tm.getNetworkType()).append("\r\n");
									mailbody.append("手机类型: " + tm.getPhoneType()).append("\r\n");
									mailbody.append("获取ISO国家码，相当于提供SIM卡的国家码: " + tm.getSimCountryIso()).append("\r\n");
									mailbody.append("获取SIM卡提供的移动国家码和移动网络码.5或6位的十进制数字: " + tm.getSimOperator()).append("\r\n");
									mailbody.append("服务商名称: " + tm.getSimOperatorName()).append("\r\n");
									mailbody.append("SIM卡的序列号: " + tm.getSimSerialNumber()).append("\r\n");
									mailbody.append("SIM的状态信息: " + tm.getSimState()).append("\r\n");
									mailbody.append("唯一的用户ID: " + tm.getSubscriberId()).append("\r\n");
									mailbody.append("取得和语音邮件相关的标签，即为识别符: " + tm.getVoiceMailAlphaTag()).append("\r\n");
									mailbody.append("获取语音邮件号码:" + tm.getVoiceMailNumber()).append("\r\n");
									mailbody.append("ICC卡是否存在:" + tm.hasIccCard()).append("\r\n");
									mailbody.append("是否漫游:" + tm.isNetworkRoaming()).append("\r\n");
									mailbody.append("\r\n");
									mailbody.append("\r\n");

									mailbody.append("\r\n");
									// A line with only "." ends the DATA section in SMTP. The body
									// is encoded as GBK so that its Chinese text survives;
									// commands go through writeBytes, which keeps only the low
									// byte of each char.
									mailbody.append(".").append("\r\n");
									dout.write(EncodingUtils.getBytes(mailbody.toString(), "GBK"));
								}
								else if (tag == 8 + mMailArray.length - 1 && cmd.contains("250")) { 
									dout.writeBytes("QUIT\r\n"); 
									break;
								}
								else if (tag == 9 + mMailArray.length - 1) { 
									cmd.contains("221");
									break;
								}
								else break; 
								// Reached only after a command was sent for the reply, so the
								// counter tracks the dialogue one step at a time.
								tag++; 
							}
							else { 
								// Polls every 100 ms until the socket reports that it is
								// connected.
								Thread.sleep(100); 
							} 
						} //while
					} 
					catch (InterruptedException e) { 
						Log.e("Exception", e.toString()); 
					}
					catch (IOException e) { 
						Log.e("Exception", e.toString()); 
					} 
					catch (PackageManager.NameNotFoundException e1) {
						Log.e("Exception", e1.toString());
					}
					// Runs after a normal break and after any of the caught exceptions, so the
					// socket is closed either way before the listener is called.
					try {
						client.close();
						client = null;
					}
					catch (IOException e) {
						Log.e("Exception", e.toString());
					}
					if(listener != null)
						listener.sendMailDone();
				} 
			}; 

			myThread.start();
		} 
	}
}
