package com.quateza.core;

import java.util.List;

/**
 * Sends one RPC to the node that Config names; a new NioTcpClient per call, so a change to Config
 * applies to the next request.
 */
public class Client {

	public static String send(String method, List<Object> params) {
		return new NioTcpClient(Config.ip, Config.port).send(method, params);
	}

}
