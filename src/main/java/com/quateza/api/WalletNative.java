/*
 * Wallet and chain wrappers: each method packs its arguments into a parameter list in signature
 * order and passes it, with a fixed method name, to Client.send, returning the reply string as is.
 * wallet_create goes beyond one call and issues a second request. The open and unlock wrappers are
 * called ahead of account and transfer calls by WalletPacking.
 */
package com.quateza.api;

import com.quateza.core.Client;

import java.util.ArrayList;
import java.util.List;

public class WalletNative {

	public static String wallet_create(String wallet_name, String wallet_password) {

		List<Object> params = new ArrayList<Object>();

		params.add(wallet_name);
		params.add(wallet_password);

		// The reply to the create call is discarded; only the wallet_list reply reaches the
		// caller.
		Client.send("wallet_create", params);

		// The same list object is reused, so clearing it makes wallet_list go out with no
		// parameters.
		params.clear();

		return Client.send("wallet_list", params);
	}

	public static String blockchain_list_address_balances(String address) {
		List<Object> params = new ArrayList<Object>();

		params.add(address);

		return Client.send("blockchain_list_address_balances", params);
	}

	public static String wallet_get_account_public_address(String accountName) {
		List<Object> params = new ArrayList<Object>();

		params.add(accountName);

		return Client.send("wallet_get_account_public_address", params);
	}

	public static String open_wallet(String walletName) {
		List<Object> params = new ArrayList<Object>();

		params.add(walletName);

		return Client.send("open", params);
	}

	public static String unlock_wallte(String password) {
		List<Object> params = new ArrayList<Object>();

		// The number 1000 is sent as the first parameter, ahead of the password, and as an Integer
		// rather than a string.
		params.add(1000);

		params.add(password);

		return Client.send("unlock", params);
	}

	public static String wallet_account_create(String accountName) {
		List<Object> params = new ArrayList<Object>();

		params.add(accountName);

		return Client.send("wallet_account_create", params);
	}

	public static String wallet_transfer_to_address(String value, String coinType, String accountName,
			String address) {
		List<Object> params = new ArrayList<Object>();

		params.add(value);
		params.add(coinType);
		params.add(accountName);
		params.add(address);

		return Client.send("wallet_transfer_to_address", params);
	}

	public static String blockchain_get_block_transactions(String blockNumber) {
		List<Object> params = new ArrayList<Object>();

		// The block number is passed on as a string, not converted to a number.
		params.add(blockNumber);

		return Client.send("blockchain_get_block_transactions", params);
	}

	public static String blockchain_get_block(String blockNumber) {
		List<Object> params = new ArrayList<Object>();

		params.add(blockNumber);

		return Client.send("blockchain_get_block", params);
	}

	public static String blockchain_get_transaction(String transactionId) {
		List<Object> params = new ArrayList<Object>();

		params.add(transactionId);

		return Client.send("blockchain_get_transaction", params);
	}

	public static String blockchain_get_block_count() {
		List<Object> params = new ArrayList<Object>();

		// Takes no arguments, so an empty list is sent rather than null.
		return Client.send("blockchain_get_block_count", params);
	}

	public static String blockchain_get_balance(String balance_id) {
		List<Object> params = new ArrayList<Object>();

		params.add(balance_id);

		return Client.send("blockchain_get_balance", params);
	}

	public static String validate_address(String address) {
		List<Object> params = new ArrayList<Object>();

		params.add(address);

		return Client.send("validate_address", params);
	}

}
