#!/usr/bin/env python3
"""Stand-in for the real wallet node, which can't be had here: JSON-RPC over plain TCP as
../shared/wire-format.md lays out, its wallets, accounts, balances, blocks and transactions held in
memory. Signatures are hashes of the transaction and the key, not real cryptography.

python3 stubs/wallet_node.py [--port 16001] [--user test] [--password test] [--genesis stubs/genesis.json]"""
import argparse, hashlib, json, os, re, secrets, socketserver, threading, time
from decimal import Decimal

ADDRESS = re.compile(r"0x[0-9a-fA-F]{40}\Z")


class RpcError(Exception):
    pass


def utc(seconds):
    return time.strftime("%Y-%m-%dT%H:%M:%S", time.gmtime(seconds))


def unsigned_text(trx):
    return json.dumps({k: v for k, v in trx.items() if k != "signatures"}, sort_keys=True, separators=(",", ":"))


def trx_id(trx):
    return hashlib.sha1(unsigned_text(trx).encode()).hexdigest()


class Node:
    def __init__(self, genesis):
        self.lock = threading.Lock()
        self.asset = genesis["asset"]
        self.accounts = dict(genesis["accounts"])  # chain accounts: name -> owner_key, its address
        self.wallets, self.opened, self.unlocked_until = {}, None, 0
        self.balances, self.blocks, self.trxs, self.expiration = {}, [], {}, 0
        for name, amount in genesis["balances"].items():
            self.balance(self.accounts[name], self.asset, True)["amount"] = amount
        for t in genesis["transfers"]:
            trx = self.rpc_build_transfer_to_address_request(
                t["amount"], t["fee"], self.asset, t["from"], self.accounts[t["to"]], "", "")
            self.broadcast(self.sign(trx, "genesis"))

    def balance(self, owner, asset, create=False):
        balance_id = hashlib.sha1(("%s:%s" % (owner, asset)).encode()).hexdigest()
        if create and balance_id not in self.balances:
            self.balances[balance_id] = {"id": balance_id, "owner": owner, "asset": asset, "amount": "0"}
        return self.balances.get(balance_id)

    def owner(self, name):
        account = self.rpc_blockchain_get_account(name)
        if account is None:
            raise RpcError("unknown account: %s" % name)
        return account["owner_key"]

    def withdraw(self, owner, asset, amount):
        balance = self.balance(owner, asset)
        if balance is None:
            raise RpcError("%s holds no %s" % (owner, asset))
        return {"type": "withdraw", "balance_id": balance["id"], "amount": str(amount)}

    def transfer(self, amount, fee, asset, sender, to_address, memo):
        operations = [self.withdraw(sender, asset, Decimal(amount) + Decimal(fee)),
                      {"type": "deposit", "to_address": to_address, "asset": asset, "amount": amount}]
        return self.unsigned(operations, memo)

    def unsigned(self, operations, memo):
        self.expiration = max(int(time.time()) + 3600, self.expiration + 1)  # no two builds alike
        return self.checked({"expiration": utc(self.expiration), "operations": operations, "memo": memo})

    def checked(self, trx):
        for op in trx["operations"]:
            if op["type"] == "withdraw":
                balance = self.balances.get(op["balance_id"])
                if balance is None or Decimal(balance["amount"]) < Decimal(op["amount"]):
                    raise RpcError("insufficient funds in balance %s" % op["balance_id"])
            elif op["type"] == "deposit":
                if not ADDRESS.match(op["to_address"]):
                    raise RpcError("bad address: %s" % op["to_address"])
                if Decimal(op["amount"]) <= 0:
                    raise RpcError("amount must be above zero")
            elif op["name"] in self.accounts:
                raise RpcError("account name already registered: %s" % op["name"])
            elif not ADDRESS.match(op["owner_key"]):
                raise RpcError("owner key is no address: %s" % op["owner_key"])
        return trx

    def sign(self, trx, key):
        trx["signatures"] = [hashlib.sha256((unsigned_text(trx) + key).encode()).hexdigest()]
        return trx

    def broadcast(self, trx):
        if not trx.get("signatures"):
            raise RpcError("transaction is not signed")
        trx_hash = trx_id(trx)
        if trx_hash in self.trxs:
            raise RpcError("transaction already on the chain: %s" % trx_hash)
        for op in self.checked(trx)["operations"]:
            if op["type"] == "withdraw":
                balance, amount = self.balances[op["balance_id"]], -Decimal(op["amount"])
            elif op["type"] == "deposit":
                balance, amount = self.balance(op["to_address"], op["asset"], True), Decimal(op["amount"])
            else:
                self.accounts[op["name"]] = op["owner_key"]
                continue
            balance["amount"] = str(Decimal(balance["amount"]) + amount)
        block_num = len(self.blocks) + 1
        self.blocks.append({"block_num": block_num, "timestamp": utc(time.time()), "transaction_ids": [trx_hash]})
        self.trxs[trx_hash] = [trx_hash, dict(trx, block_num=block_num)]
        return trx_hash

    def wallet(self, unlocked):
        if self.opened is None or unlocked and time.time() >= self.unlocked_until:
            raise RpcError("no wallet is open" if self.opened is None else "wallet is locked")
        return self.wallets[self.opened]

    def rpc_wallet_create(self, name, password):
        if name in self.wallets:
            raise RpcError("wallet exists: %s" % name)
        self.wallets[name] = {"password": password, "accounts": {}}

    def rpc_wallet_list(self):
        return list(self.wallets)

    def rpc_open(self, name):
        if name not in self.wallets:
            raise RpcError("unknown wallet: %s" % name)
        self.opened, self.unlocked_until = name, 0

    def rpc_unlock(self, seconds, password):
        if self.wallet(False)["password"] != password:
            raise RpcError("wrong wallet password")
        self.unlocked_until = time.time() + seconds

    def rpc_wallet_account_create(self, name):
        accounts = self.wallet(True)["accounts"]
        if name in accounts:
            raise RpcError("wallet has an account named %s" % name)
        accounts[name] = "0x" + secrets.token_hex(20)
        return accounts[name]

    def rpc_wallet_get_account_public_address(self, name):
        accounts = self.wallet(False)["accounts"]
        if name not in accounts:
            raise RpcError("no account named %s in the wallet" % name)
        return accounts[name]

    def rpc_wallet_transfer_to_address(self, amount, symbol, from_account, to_address):
        sender = self.rpc_wallet_get_account_public_address(from_account)
        key = self.wallet(True)["password"]
        return self.trxs[self.broadcast(self.sign(self.transfer(amount, "0", symbol, sender, to_address, ""), key))]

    def rpc_blockchain_get_account(self, name_or_address):
        for name, owner_key in self.accounts.items():
            if name_or_address in (name, owner_key):
                return {"name": name, "owner_key": owner_key}
        return None

    def rpc_blockchain_list_address_balances(self, address):
        return [balance for balance in self.balances.values() if balance["owner"] == address]

    def rpc_blockchain_get_balance(self, balance_id):
        return self.balances.get(balance_id)

    def rpc_blockchain_list_address_transactions(self, text):
        address = text if ADDRESS.match(text) else self.accounts.get(text)
        if address is None:
            return None
        return [trx for trx in self.trxs.values() if any(
            self.balances[op["balance_id"]]["owner"] == address if op["type"] == "withdraw"
            else op.get("to_address") == address for op in trx[1]["operations"])]

    def rpc_blockchain_get_block_count(self):
        return len(self.blocks)

    def rpc_blockchain_get_block(self, number):
        return self.blocks[int(number) - 1] if 0 < int(number) <= len(self.blocks) else None

    def rpc_blockchain_get_block_transactions(self, number):
        block = self.rpc_blockchain_get_block(number)
        return [self.trxs[i] for i in block["transaction_ids"]] if block else []

    def rpc_blockchain_get_transaction(self, trx_id):
        return self.trxs.get(trx_id)

    def rpc_validate_address(self, text):
        return {"isvalid": bool(ADDRESS.match(text))}

    def rpc_build_register_account_request(self, name, owner_key, fee, paying_account):
        operations = [self.withdraw(self.owner(paying_account), self.asset, Decimal(fee)),
                      {"type": "register_account", "name": name, "owner_key": owner_key}]
        return self.unsigned(operations, "")

    def rpc_build_transfer_to_address_request(self, amount, fee, symbol, from_account, to_address, memo, strategy):
        return self.transfer(amount, fee, symbol, self.owner(from_account), to_address, memo)

    def rpc_sign_user_transaction(self, trx_text, private_key):
        trx = json.loads(trx_text)
        if not isinstance(trx, dict) or not isinstance(trx.get("operations"), list) or not private_key:
            raise RpcError("no transaction or no private key")
        return {"trx": self.sign(trx, private_key)}

    def rpc_blockchain_broadcast_transaction(self, trx_text):
        return self.broadcast(json.loads(trx_text))


class Handler(socketserver.BaseRequestHandler):
    def handle(self):
        data, logged_in = b"", False
        while True:
            chunk = self.request.recv(65536)
            if not chunk:
                return
            data += chunk
            while True:
                try:  # a request may arrive in pieces, and several may arrive at once
                    text = data.decode().lstrip()
                    request, end = json.JSONDecoder().raw_decode(text)
                except ValueError:
                    break
                data = text[end:].encode()
                method, params = request.get("method"), request.get("params", [])
                reply = {"id": request.get("id"), "jsonrpc": "2.0"}
                try:
                    if method == "login":
                        if params != [ARGS.user, ARGS.password]:
                            raise RpcError("wrong user or password")
                        logged_in = reply["result"] = True
                    elif not logged_in:
                        raise RpcError("not logged in")
                    elif not hasattr(NODE, "rpc_%s" % method):
                        raise RpcError("unknown method: %s" % method)
                    else:
                        with NODE.lock:
                            reply["result"] = getattr(NODE, "rpc_%s" % method)(*params)
                except Exception as e:
                    reply["error"] = {"code": -32000, "message": str(e) or type(e).__name__}
                self.request.sendall(json.dumps(reply, separators=(",", ":")).encode())


if __name__ == "__main__":
    parser = argparse.ArgumentParser()
    parser.add_argument("--port", type=int, default=16001)
    parser.add_argument("--user", default="test")
    parser.add_argument("--password", default="test")
    parser.add_argument("--genesis", default=os.path.join(os.path.dirname(os.path.abspath(__file__)), "genesis.json"))
    ARGS = parser.parse_args()
    with open(ARGS.genesis) as f:
        NODE = Node(json.load(f))
    socketserver.ThreadingTCPServer.allow_reuse_address = True
    socketserver.ThreadingTCPServer.daemon_threads = True
    with socketserver.ThreadingTCPServer(("127.0.0.1", ARGS.port), Handler) as server:
        server.serve_forever()
