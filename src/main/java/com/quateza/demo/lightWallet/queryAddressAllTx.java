/*
 * Calls LightWalletPacking.queryAddressAllTx for the account "alyr" and prints the returned
 * string.
 */
package com.quateza.demo.lightWallet;

import com.quateza.api.LightWalletPacking;

public class queryAddressAllTx {

	public static void main(String[] args) {
		//查询账户交易
		String res=LightWalletPacking.queryAddressAllTx("alyr");
		System.out.println(res);

	}

}
