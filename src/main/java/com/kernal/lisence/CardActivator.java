/*
 * Sends a SOAP 1.1 newCardAuthActivation request to an activation web service and returns the
 * "result" property of the reply as text. The request carries the serial number, Android version,
 * package name and device value, and the ip argument can replace the default service address.
 */
package com.kernal.lisence;

import java.io.IOException;

import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;
import org.xmlpull.v1.XmlPullParserException;

/**
 * 在线激活
 * @className： CardActivator 
 */
public class CardActivator {

	/**
	 * 读取空发服务器
	 * @param serialnumber 序列号
	 * @param androidVersion 作为mfp提交的值
	 * @param packageName 作为type提交的值
	 * @param mfp 作为deviceId提交的值
	 * @param ip 空发地址，为空时使用默认地址
	 * @return 服务器返回的result
	 */
	public static String  activateCard(String serialnumber, String androidVersion, String packageName, String mfp, String ip) {

		String SOAP_ACTION = "http://webservice.vendor.example/";
		String METHOD_NAME = "newCardAuthActivation";

		SoapObject request = new SoapObject(SOAP_ACTION, METHOD_NAME);
		// The arguments go out under other names than their own: androidVersion is sent as mfp,
		// packageName as type and mfp as deviceId.
		request.addProperty("serialnumber", serialnumber);
		request.addProperty("mfp", androidVersion);
		request.addProperty("type", packageName);
		request.addProperty("deviceId", mfp);
		
		SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
		envelope.bodyOut = request;
		envelope.setOutputSoapObject(request);
		HttpTransportSE ht = null;
		try {

			String head = "http://auth.vendor.example:8888/cxfServer_A/CardAuth?";
			// A non-empty ip replaces the default scheme, host and port, and only the service path
			// is appended to it.
			if (ip != null && !ip.equals("")) {
				head =	ip +"/cxfServer_A/CardAuth?";
			}
			String urlstr = head;
			System.out.println("url="+urlstr);
			ht = new HttpTransportSE(urlstr);			
			// The SOAP action argument is null, so the operation is identified by the namespace
			// and method name set on the request object.
			ht.call(null,envelope);
		}
		catch (IOException e){
			System.out.println("Network is unreachable!");
			e.printStackTrace();
		}catch (XmlPullParserException b) {
			b.printStackTrace();
		}
		
		SoapObject object = (SoapObject)envelope.bodyIn;	
		String result = object.getProperty("result").toString();
		return result;
	}

}
