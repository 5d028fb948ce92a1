"""Stand-in for the app's server, on 127.0.0.1:18080: the numbers in data.json, their servers and routes, files/."""
import hashlib, json, os, random
from http.server import BaseHTTPRequestHandler, HTTPServer
from urllib.parse import parse_qsl, urlparse

HERE = os.path.dirname(os.path.abspath(__file__))
DATA = json.load(open(HERE + "/data.json"))


class Handler(BaseHTTPRequestHandler):
    def do_GET(self):
        url = urlparse(self.path)
        call, query = url.path[1:], dict(parse_qsl(url.query))
        number = query.get("number", "")
        account, file = DATA["numbers"].get(number), HERE + "/files/" + os.path.basename(call)
        code, body = 200, b""
        if call.startswith("files/"):
            code, body = (200, open(file, "rb").read()) if os.path.isfile(file) else (404, body)
        elif self.headers["Authorization"] != "Bearer_" + hashlib.md5(number.encode()).hexdigest():
            code = 401
        elif account is None:
            code = 404
        elif call == "setConnectionServer":
            account["serverId"] = None if query["serverId"] == "random" else int(query["serverId"])
        elif call == "setRoute":
            account["routeId"] = int(query["routeId"])
        else:
            server = random.choice([s for s in DATA["servers"] if s["id"] == account["serverId"]] or DATA["servers"])
            answers = {
                "getServer": account["ip"],
                "getOpenVPNConfig": {"crt": f"client\ndev tun\nremote {server['address']} 1194\ncipher AES-256-GCM\n"},
                "getConnectionServerList": [dict(s, isCurrent=s["id"] == account["serverId"]) for s in DATA["servers"]],
                "getRouteVPN": {"routeId": account["routeId"]},
                "getVPNAvailable": {"group": {"list": DATA["routes"]}},
            }
            body = json.dumps(answers[call]).encode()
        self.send_response(code)
        self.end_headers()
        self.wfile.write(body)

    do_POST = do_GET


HTTPServer(("127.0.0.1", 18080), Handler).serve_forever()
