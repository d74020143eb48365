#!/usr/bin/env python3
"""Stand-in for the app's air-quality API server, which can't be had here.

A small working replacement: accounts, access tokens, the stations in stations.json (nearest
first by distance, pm2.5 band labels), favourites with the 10-place limit, and notification
favourites with read flags. Bodies are form-encoded, replies JSON; resultCode 20000 is success.
Listens on 127.0.0.1:443 with the certificate tools/android-res.sh makes in target/; the tests
reach it through stubs/hosts and that trust store.
"""
import json
import math
import os
import secrets
import ssl
import threading
from http.server import BaseHTTPRequestHandler, ThreadingHTTPServer
from urllib.parse import parse_qs, urlsplit

HERE = os.path.dirname(os.path.abspath(__file__))
TARGET = os.path.join(HERE, "..", "target")
MAX_FAVORITES = 10
# upper bounds (inclusive) of the pm2.5 bands and their labels
BANDS = [(25, "theBest"), (37, "good"), (50, "normal"), (90, "effect"), (math.inf, "moreEffect")]

with open(os.path.join(HERE, "stations.json"), encoding="utf-8") as f:
    STATIONS = {s["id"]: s for s in json.load(f)}

lock = threading.Lock()
accounts = {}       # uuid -> {"password", "deviceToken", "pushToken"}
tokens = {}         # access token -> uuid
favorites = {}      # uuid -> [station id]
noti_favorites = {}  # uuid -> {station id: readNotification}


class Refused(Exception):
    def __init__(self, code, description):
        super().__init__(description)
        self.code = code


def station(sid, nearby="N"):
    s = dict(STATIONS[sid], flgNearby=nearby)
    s["weatherDtl"] = next(label for bound, label in BANDS if s["result"]["pm25"] <= bound)
    return s


def by_distance(form):
    try:
        lng, lat = float(form["longitude"]), float(form["latitude"])
    except (KeyError, ValueError):
        raise Refused(40000, "longitude and latitude must be numbers")

    def distance(s):  # great-circle distance in km
        p1, p2 = math.radians(lat), math.radians(float(s["latitude"]))
        dp, dl = p2 - p1, math.radians(float(s["longitude"]) - lng)
        a = math.sin(dp / 2) ** 2 + math.cos(p1) * math.cos(p2) * math.sin(dl / 2) ** 2
        return 12742 * math.asin(math.sqrt(a))
    return sorted(STATIONS, key=lambda sid: distance(STATIONS[sid]))


def known_station(form):
    sid = form.get("deviceId", "")
    if sid not in STATIONS:
        raise Refused(40400, "Unknown place: " + sid)
    return sid


def register(form, _):
    uuid, password = form.get("uuid", ""), form.get("password", "")
    if not uuid.strip() or not password.strip():
        raise Refused(40000, "uuid and password are required")
    if uuid in accounts:
        raise Refused(40900, "This account already exists")
    accounts[uuid] = {"password": password, "deviceToken": secrets.token_hex(16), "pushToken": ""}
    return "Account created", {"deviceToken": accounts[uuid]["deviceToken"]}


def authen(form, _):
    uuid = form.get("uuid") or form.get("username", "")
    account = accounts.get(uuid)
    if account is None:
        raise Refused(40100, "Unknown account")
    if "uuid" in form:
        account["pushToken"] = form.get("deviceToken", "")
    elif form.get("password") != account["password"]:
        raise Refused(40100, "Wrong username or password")
    access, refresh = secrets.token_hex(16), secrets.token_hex(16)
    tokens[access] = uuid
    return "Logged in", {"accessToken": access, "refreshToken": refresh}


def all_stations(form, uuid):
    return "OK", [station(sid) for sid in STATIONS]


def nearby(form, uuid):
    return "OK", [station(sid, "T") for sid in by_distance(form)]


def favorite_nearby(form, uuid):
    nearest = by_distance(form)[0]
    return "OK", [station(nearest, "T")] + [station(sid) for sid in favorites.setdefault(uuid, [])]


def list_favorites(form, uuid):
    return "OK", [station(sid) for sid in favorites.setdefault(uuid, [])]


def add_favorite(form, uuid):
    sid, mine = known_station(form), favorites.setdefault(uuid, [])
    if sid in mine:
        raise Refused(40900, "This place is already a favourite")
    if len(mine) >= MAX_FAVORITES:
        raise Refused(40300, "At most %d favourite places" % MAX_FAVORITES)
    mine.append(sid)
    return "Place added", None


def delete_favorite(form, uuid):
    sid, mine = known_station(form), favorites.setdefault(uuid, [])
    if sid not in mine:
        raise Refused(40400, "This place is not a favourite")
    mine.remove(sid)
    return "Place removed", None


def list_noti(form, uuid):
    mine = noti_favorites.setdefault(uuid, {})
    return "OK", [{"notification": [{"deviceId": sid, "readNotification": read} for sid, read in mine.items()]}]


def add_noti(form, uuid):
    sid, mine = known_station(form), noti_favorites.setdefault(uuid, {})
    if sid in mine:
        raise Refused(40900, "Notifications are already on for this place")
    mine[sid] = 0
    return "Notifications on", None


def delete_noti(form, uuid):
    sid, mine = known_station(form), noti_favorites.setdefault(uuid, {})
    if sid not in mine:
        raise Refused(40400, "Notifications are not on for this place")
    del mine[sid]
    return "Notifications off", None


def read_noti(form, uuid):
    mine = noti_favorites.setdefault(uuid, {})
    for sid in mine:
        mine[sid] = 1
    return "Notifications read", None


API = "/api/v1/air-inv/"
ROUTES = {  # (method, path) -> (handler, needs a token)
    ("POST", "/api/v1/inv/user"): (register, False),
    ("POST", API + "auth"): (authen, False),
    ("GET", API + "iot-data"): (all_stations, True),
    ("POST", API + "nearBy/iot-data"): (nearby, True),
    ("POST", API + "favorite-nearBy/iot-data"): (favorite_nearby, True),
    ("GET", API + "favorite-user"): (list_favorites, True),
    ("POST", API + "favorite-user"): (add_favorite, True),
    ("DELETE", API + "favorite-user"): (delete_favorite, True),
    ("GET", API + "notification/favorite-user"): (list_noti, True),
    ("POST", API + "notification/favorite-user"): (add_noti, True),
    ("DELETE", API + "notification/favorite-user"): (delete_noti, True),
    ("PUT", API + "notification/favorite-user"): (read_noti, True),
    ("POST", "/api/v1/inventory/notification/favorite-user"): (add_noti, True),
}


class Handler(BaseHTTPRequestHandler):
    def handle_any(self):
        length = int(self.headers.get("Content-Length") or 0)
        body = self.rfile.read(length).decode("utf-8")
        form = {k: v[0] for k, v in parse_qs(body, keep_blank_values=True).items()}
        route = ROUTES.get((self.command, urlsplit(self.path).path))
        reply = {"resultCode": 20000}
        try:
            if route is None:
                raise Refused(40400, "No such path: %s %s" % (self.command, self.path))
            handler, needs_token = route
            with lock:
                uuid = None
                if needs_token:
                    auth = self.headers.get("Authorization", "")
                    uuid = tokens.get(auth[len("Bearer "):]) if auth.startswith("Bearer ") else None
                    if uuid is None:
                        raise Refused(40100, "Missing or unknown access token")
                reply["resultDescription"], data = handler(form, uuid)
            if data is not None:
                reply["data"] = data
        except Refused as e:
            reply = {"resultCode": e.code, "resultDescription": str(e)}
        out = json.dumps(reply, ensure_ascii=False).encode("utf-8")
        self.send_response(200)
        self.send_header("Content-Type", "application/json; charset=utf-8")
        self.send_header("Content-Length", str(len(out)))
        self.end_headers()
        self.wfile.write(out)

    do_GET = do_POST = do_PUT = do_DELETE = handle_any

    def log_message(self, *args):
        pass


def main():
    server = ThreadingHTTPServer(("127.0.0.1", 443), Handler)
    context = ssl.SSLContext(ssl.PROTOCOL_TLS_SERVER)
    context.load_cert_chain(os.path.join(TARGET, "server.crt"), os.path.join(TARGET, "server.key"))
    server.socket = context.wrap_socket(server.socket, server_side=True)
    server.serve_forever()


if __name__ == "__main__":
    main()
