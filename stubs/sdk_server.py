#!/usr/bin/env python3
"""Stand-in for the game's SDK server, on https://127.0.0.1:18080 (Python 3 standard library only).
The build makes its certificate, target/sdk-server.pem, and the tests' trust store from it.

Requests are what BaseAction and NotifyPayResultAction send: a POST body holding URL-encoded JSON.
Answers are {"code":0,"msg":...,"data":...}, or a non-zero code with msg. Users and orders are
kept in memory, and every answer is computed from the request:
  .../v1/login                        the same device data gives the same user_id and pid
  .../v1/pay                          places an order for a known pid and a product_id
  .../v1/notify/googleplayPayNotify   marks the order named by the purchase's developerPayload paid
  .../v1/pay/orderQuery               the status of a known order (unsigned: no private key here)
  .../v1/plugin/config                every requested plugin is open
  GET .../v1/shop/feecode             the fee-code list below
"""
import itertools
import json
import ssl
import threading
import urllib.parse
from http.server import BaseHTTPRequestHandler, ThreadingHTTPServer

FEECODES = [
    {"feeCode": "bigwinner.coins.100", "payfee": "0.99", "feeName": "100 coins"},
    {"feeCode": "bigwinner.coins.600", "payfee": "4.99", "feeName": "600 coins"},
    {"feeCode": "bigwinner.coins.1500", "payfee": "9.99", "feeName": "1500 coins"},
]

users = {}   # device data (as JSON) -> user
orders = {}  # trade_code -> order
ids = itertools.count(1)
lock = threading.Lock()


def login(req, base):
    if not req.get("data"):
        return 1, "login data is empty", None
    key = json.dumps(req["data"], sort_keys=True)
    with lock:
        if key not in users:
            n = next(ids)
            users[key] = {"user_id": str(100000 + n), "pid": "P%06d" % n}
    return 0, "login success", users[key]


def pay(req, base):
    data = req.get("data") or {}
    if req.get("pid") not in [u["pid"] for u in users.values()]:
        return 2, "user not logged in", None
    if not data.get("product_id"):
        return 3, "product_id is empty", None
    with lock:
        trade_code = "T%08d" % next(ids)
        orders[trade_code] = {"trade_code": trade_code, "order_id": data.get("order_id") or "",
                              "product_id": data["product_id"], "pid": req["pid"], "status": "0"}
    return 0, "order placed", {
        "trade_code": trade_code,
        "client_callback": json.dumps({"sku": data["product_id"], "extra": data.get("order_id") or ""}),
        "platform_callback": req.get("platform_name") or "",
        "platform_notify_url": base + "/v1/notify/googleplayPayNotify",
    }


def notify(req, base):
    payload = (req.get("data") or {}).get("developerPayload")
    if payload not in orders:
        return 4, "unknown order: %s" % payload, None
    orders[payload]["status"] = "1"
    return 0, "notify success", {"trade_code": payload}


def order_query(req, base):
    order_id = req.get("order_id")
    order = orders.get(order_id) or next((o for o in orders.values() if o["order_id"] == order_id), None)
    if order is None:
        return 5, "order not found: %s" % order_id, None
    return 0, "query success", dict(order, sign="")


def plugin_config(req, base):
    return 0, "plugin config", {name: 1 for name in (req.get("plugins") or "").split(";") if name}


def feecode(req, base):
    return 0, "feecode", FEECODES


ROUTES = {"login": login, "pay": pay, "notify/googleplayPayNotify": notify,
          "pay/orderQuery": order_query, "plugin/config": plugin_config, "shop/feecode": feecode}


class Handler(BaseHTTPRequestHandler):
    def answer(self, req):
        path = urllib.parse.urlsplit(self.path).path
        prefix, sep, route = path.partition("/v1/")
        if not sep or route not in ROUTES:
            self.send_error(404)
            return
        code, msg, data = ROUTES[route](req, "https://%s%s" % (self.headers.get("Host"), prefix))
        body = json.dumps({"code": code, "msg": msg, "data": data}).encode("utf-8")
        self.send_response(200)
        self.send_header("Content-Type", "application/json; charset=utf-8")
        self.send_header("Content-Length", str(len(body)))
        self.end_headers()
        self.wfile.write(body)

    def do_GET(self):
        query = urllib.parse.parse_qs(urllib.parse.urlsplit(self.path).query)
        self.answer({k: v[0] for k, v in query.items()})

    def do_POST(self):
        raw = self.rfile.read(int(self.headers.get("Content-Length") or 0)).decode("utf-8")
        try:
            req = json.loads(urllib.parse.unquote_plus(raw)) if raw else {}
        except ValueError:
            self.send_error(400, "body is not URL-encoded JSON")
            return
        self.answer(req)


if __name__ == "__main__":
    server = ThreadingHTTPServer(("127.0.0.1", 18080), Handler)
    context = ssl.SSLContext(ssl.PROTOCOL_TLS_SERVER)
    context.load_cert_chain("target/sdk-server.pem", "target/sdk-server.key")
    server.socket = context.wrap_socket(server.socket, server_side=True)
    server.serve_forever()
