package com.lorritix.pianostave.alipay;

/**
 * Reads the string the Alipay SDK's PayTask.pay returns: "resultStatus={code};memo={...};result={...}".
 * Only code 9000 means the payment went through.
 */
public class AlipayResult {

	private String rawResult;

	private String resultStatus;

	public AlipayResult(String rawResult) {
		this.rawResult = rawResult;
	}

	public void parseResult() {
		for (String part : rawResult.split(";")) {
			if (part.startsWith("resultStatus={")) {
				String code = part.substring("resultStatus={".length(), part.lastIndexOf('}'));
				resultStatus = "9000".equals(code) ? "支付成功" : code;
			}
		}
	}

	public String getResultStatus() {
		return resultStatus;
	}
}
