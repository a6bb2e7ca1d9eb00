/*
 * Talks JSON-RPC 2.0 over a plain TCP socket. Each send opens a fresh blocking connection, logs in
 * with the Config credentials, runs one or more commands on that connection and closes it. execute
 * writes one request and reads back chunks until the bytes gathered form valid JSON, which is
 * taken as the whole reply. No state is shared between calls except the target address fixed at
 * construction.
 */
package com.quateza.core;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.EOFException;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.ByteBuffer;
import java.nio.channels.SocketChannel;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class NioTcpClient {
	private InetSocketAddress inetSocketAddress;

	public NioTcpClient(String hostname, int port) {
		this.inetSocketAddress = new InetSocketAddress(hostname, port);
	}

	public String send(String method, List<Object> params) {
		String result = null;
		try (SocketChannel socketChannel = SocketChannel.open(inetSocketAddress)) {

			// In blocking mode read waits until data arrives or the node closes, so execute does not
			// spin.
			socketChannel.configureBlocking(true);

			// login rpc
			List<Object> loginParams = new ArrayList<Object>();
			loginParams.add(Config.username);
			loginParams.add(Config.password);

			// Login must come first on every new connection; its reply is not checked, and only
			// the second reply is returned.
			execute(socketChannel, "login", loginParams);

			// execute rpc command
			result = execute(socketChannel, method, params);
		} catch (IOException e) {
			// On any I/O failure, including the node closing early, the stack trace is printed and
			// null is returned.
			e.printStackTrace();
		}
		return result;
	}

	public String sendCommandList(List<Command> commandList) {
		String result = null;
		try (SocketChannel socketChannel = SocketChannel.open(inetSocketAddress)) {

			socketChannel.configureBlocking(true);

			// login rpc
			List<Object> loginParams = new ArrayList<Object>();
			loginParams.add(Config.username);
			loginParams.add(Config.password);

			System.out.println(execute(socketChannel, "login", loginParams));

			// execute rpc command
			for (Command command : commandList) {
				// Only the last command's reply is kept; with an empty list the result stays null.
				result = execute(socketChannel, command.getMethod(), command.getParams());
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
		return result;
	}

	public static long getId() {

		// The id is the current time as 17 digits, well inside long's 19-digit range; two requests
		// in the same millisecond get the same id.
		DateFormat df = new SimpleDateFormat("yyyyMMddHHmmssSSS");
		String now = df.format(new Date());
		long id = Long.parseLong(now);
		return id;
	}

	public static String execute(SocketChannel sc, String method, List<Object> params) throws IOException {

		long idSend = getId();

		JSONObject sendObject = new JSONObject();

		sendObject.put("jsonrpc", "2.0");
		sendObject.put("id", idSend);
		sendObject.put("method", method);

		// With null params the request has no params key at all, as in main.
		if (params != null) {
			JSONArray paramsObject = new JSONArray();

			paramsObject.addAll(params);
			sendObject.put("params", paramsObject);

		}

		String sendMessage = sendObject.toJSONString();

		sc.write(ByteBuffer.wrap(sendMessage.getBytes()));

		// Chunks of at most 512 bytes are read until together they form one whole JSON text.
		ByteBuffer byteBuffer = ByteBuffer.allocate(512);
		ByteArrayOutputStream reply = new ByteArrayOutputStream();

		// read until the whole reply has arrived; a node that closes before it gives an IOException
		while (true) {

			byteBuffer.clear();

			int readBytes = sc.read(byteBuffer);

			if (readBytes < 0) {
				throw new EOFException("the node closed the connection before the whole reply");
			}

			if (readBytes > 0) {
				byteBuffer.flip();
				reply.write(byteBuffer.array(), 0, readBytes);
				String replyText = reply.toString();
				// A reply counts as complete once the bytes gathered so far form valid JSON,
				// decoded with the platform charset; a 1200-byte reply therefore takes at least
				// three reads of up to 512 bytes.
				if (JSON.isValid(replyText)) {
					return replyText;
				}
			}
		}
	}

	public static void main(String[] args) {

		String requestData = "blockchain_get_block_count";

		String result = new NioTcpClient(Config.ip, Config.port).send(requestData, null);
		System.out.println(result);

	}
}
