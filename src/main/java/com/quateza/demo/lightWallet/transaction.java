/*
 * Builds a transfer transaction, signs it locally and submits it to the chain. The built string
 * goes to sign_user_transaction, whose JSON reply carries either an "error" or a "result", and the
 * "trx" field inside that result is what submitTxAccountName receives.
 */
package com.quateza.demo.lightWallet;

import com.alibaba.fastjson.JSONObject;
import com.quateza.api.LightWalletNative;
import com.quateza.api.LightWalletPacking;

public class transaction {

	public static void main(String[] args) {
		String res=LightWalletPacking.buildTxTransferBalance("1", "0.5", "TFC", "alyr5",  "0xb4886ca1fac028dca347c94446b435d0ea0e6225", "", "");
		System.out.println(res);
		//local wallet sign
		String sig=LightWalletNative.sign_user_transaction(res, "YOUR_PRIVATE_KEY");
		System.out.println(sig);
		JSONObject returnObject=JSONObject.parseObject(sig);
		String result=returnObject.getString("result");
		String errorInfo=returnObject.getString("error");
		// Stops before submitting when signing reported an error.
		if (errorInfo != null) {
			System.out.println(errorInfo);
			return;
		}
		JSONObject trx=JSONObject.parseObject(result);
		String trxinfo=trx.getString("trx");
		System.out.println(trxinfo);
		
		//提交到链
		boolean isSuccess=LightWalletPacking.submitTxAccountName(trxinfo);
		System.out.println(isSuccess);
		

	}

}
