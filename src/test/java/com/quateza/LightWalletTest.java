/*
 * Tests LightWalletPacking against the node: block height, name lookup, building, signing and
 * submitting registrations and transfers, error replies, and per-address queries. Transactions
 * built here are JSON text; the helpers pull out the operations array or the error message, and
 * sign from NodeTest adds the signature that submit requires.
 */
package com.quateza;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.quateza.api.LightWalletPacking;
import com.quateza.api.WalletPacking;
import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.*;

class LightWalletTest extends NodeTest {
	/**
	 * A built transaction keeps its operations as an array; index 0 is the withdraw and index 1
	 * the registration or deposit.
	 */
	static JSONArray operations(String trx) {
		return JSON.parseObject(trx).getJSONArray("operations");
	}

	/**
	 * A failed build answers JSON with a message field instead of throwing, so its text can be
	 * matched.
	 */
	static String errorMessage(String built) {
		return JSON.parseObject(built).getString("message");
	}

	@Test
	void highestBlockGrowsByOnePerTransaction() {
		long highest = LightWalletPacking.queryHighestBlock();
		pay("alyr5", RECEIVER, "1");
		// Each submitted transaction lands in its own block, so one payment raises the height by
		// exactly one.
		assertEquals(highest + 1, LightWalletPacking.queryHighestBlock());
	}

	@Test
	void accountNameIsFoundOnlyWhenRegistered() {
		assertTrue(LightWalletPacking.queryAccountName("alyr"));
		assertFalse(LightWalletPacking.queryAccountName("nobody"));
	}

	@Test
	void buildRegistration() {
		JSONArray operations = operations(LightWalletPacking.buildTxAccountName("epsilon", KEY, "1", "alyr6"));
		// The withdraw carries the fee "1" and the second operation the new name.
		assertEquals("1", operations.getJSONObject(0).getString("amount"));
		assertEquals("epsilon", operations.getJSONObject(1).getString("name"));
	}

	@Test
	void buildTransfer() {
		String trx = LightWalletPacking.buildTxTransferBalance("2", "0.5", "TFC", "alyr5", RECEIVER, "rent", "");
		assertEquals("rent", JSON.parseObject(trx).getString("memo"));
		// The withdraw covers amount plus fee: 2 + 0.5 gives "2.5"; the deposit goes to the given
		// address.
		assertEquals("2.5", operations(trx).getJSONObject(0).getString("amount"));
		assertEquals(RECEIVER, operations(trx).getJSONObject(1).getString("to_address"));
	}

	@Test
	void buildAnswersTheErrorText() {
		// Each bad input is matched by a phrase in the message: a taken name, a fee beyond the
		// payer's funds, an unknown payer, a malformed address, an amount beyond the funds.
		assertTrue(errorMessage(LightWalletPacking.buildTxAccountName("alyr5", KEY, "1", "alyr6")).contains("already registered"));
		assertTrue(errorMessage(LightWalletPacking.buildTxAccountName("zeta", KEY, "1000", "alyr6")).contains("insufficient"));
		assertTrue(errorMessage(LightWalletPacking.buildTxTransferBalance("1", "0.5", "TFC", "nobody", RECEIVER, "", "")).contains("unknown account"));
		assertTrue(errorMessage(LightWalletPacking.buildTxTransferBalance("1", "0.5", "TFC", "alyr5", "0x12", "", "")).contains("bad address"));
		assertTrue(errorMessage(LightWalletPacking.buildTxTransferBalance("1000", "0.5", "TFC", "alyr5", RECEIVER, "", "")).contains("insufficient"));
	}

	@Test
	void signAddsASignature() {
		String trx = LightWalletPacking.buildTxTransferBalance("1", "0.5", "TFC", "alyr5", RECEIVER, "", "");
		JSONObject signed = JSON.parseObject(sign(trx));
		assertEquals(1, signed.getJSONArray("signatures").size());
		// Signing adds one signature and leaves the operations equal to the unsigned ones.
		assertEquals(operations(trx), signed.getJSONArray("operations"));
	}

	@Test
	void submitPutsTheTransactionOnTheChain() {
		String trx = LightWalletPacking.buildTxAccountName("eta", KEY, "1", "alyr6");
		// After a signed registration is submitted, the name is found at once.
		assertTrue(LightWalletPacking.submitTxAccountName(sign(trx)));
		assertTrue(LightWalletPacking.queryAccountName("eta"));

		String receiver = "0x00000000000000000000000000000000000000aa";
		pay("alyr6", receiver, "3");
		// The new address's first balance is exactly the 3 paid.
		assertEquals("3", JSON.parseObject(WalletPacking.selectBalancesByAddress(receiver)).getJSONArray("result")
				.getJSONObject(0).getString("amount"));
	}

	@Test
	void submitRefusesUnsignedAndRepeated() {
		String trx = LightWalletPacking.buildTxTransferBalance("1", "0.5", "TFC", "alyr5", RECEIVER, "", "");
		// An unsigned transaction is refused; the signed one is accepted once and refused when
		// sent again.
		assertFalse(LightWalletPacking.submitTxTransferBalance(trx));
		String signed = sign(trx);
		assertTrue(LightWalletPacking.submitTxTransferBalance(signed));
		assertFalse(LightWalletPacking.submitTxTransferBalance(signed));
	}

	@Test
	void addressNameOfAnAccount() {
		assertEquals("alyr5", LightWalletPacking.queryAddressName(ALYR5));
	}

	@Test
	void addressTransactionsTakeFromOrPayTo() {
		JSONArray transactions = JSON.parseArray(LightWalletPacking.queryAddressAllTx("alyr"));
		assertEquals(2, transactions.size());
		// Querying by account name and by its address gives the same two transactions.
		assertEquals(JSON.parseArray(LightWalletPacking.queryAddressAllTx(ALYR)), transactions);
	}

	@Test
	void unknownAddressHasNoNameAndNoTransactions() {
		// Changing the b's to c's gives an address with no activity: it has no name and an empty
		// array, while an unknown name gives an empty string rather than "[]".
		assertEquals("", LightWalletPacking.queryAddressName(RECEIVER.replace('b', 'c')));
		assertEquals("[]", LightWalletPacking.queryAddressAllTx(RECEIVER.replace('b', 'c')));
		assertEquals("", LightWalletPacking.queryAddressAllTx("nobody"));
	}

	@Test
	void transactionDetail() throws Exception {
		// Takes the id of the first transaction of the account and checks that its detail names
		// the sender and the receiving address.
		String trxId = JSON.parseArray(LightWalletPacking.queryAddressAllTx("alyr")).getJSONArray(0).getString(0);
		JSONObject detail = JSON.parseObject(LightWalletPacking.queryTranscationDetail(trxId));
		assertEquals(ALYR, detail.getString("fromAccount"));
		assertEquals(ALYR5, detail.getString("toAccount"));
	}

}
