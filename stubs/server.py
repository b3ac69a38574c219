#!/usr/bin/env python3
"""Stub server: stands in for every placeholder host the app calls, on 127.0.0.1 only.

It serves, dispatched by path alone (the app's host setting sends every placeholder host here):
  - the app API  (/v1/member/*, /v1/album/*, /v1/payment/*, /v1/app-version/*; success code 200),
  - the order API (/api/v2/payment/create and /confirm; success code 0),
  - the track API (GET /app/v2/get_info; code 200),
  - the CBS feedback API (SupportCenterApi/uploadFile and addQuestion, signed; success code 0),
  - the web pages (/about-us/, /privacy-policy/, /terms-conditions/ and their /tc/ variants),
  - media: generated PNG covers, banners and avatars, and stubs/media/sample.mp4 for every episode
    (HTTP Range supported), and the files uploaded to the CBS API.
State lives in memory, seeded from stubs/data.json. Tests read it at GET /_stub/state and patch it
at POST /_stub/control. Python 3 standard library only.

    python3 stubs/server.py --port 0     # prints "PORT <n>" once listening; STUB_LOG=1 logs requests
"""
import argparse, email.parser, email.policy, hashlib, json, os, re, secrets, struct, threading, time, zlib
from http.server import BaseHTTPRequestHandler, ThreadingHTTPServer
from urllib.parse import parse_qsl, quote, unquote, urlsplit

HERE = os.path.dirname(os.path.abspath(__file__))
CBS_SIGN_KEY = "<CBS_SIGN_KEY>"  # the literal key of CbsHeaderInterceptor.kt
PURCHASE_PREFIX = "stub-purchase-"  # purchase tokens with this prefix are accepted by the order API
CODE_TTL = 600  # seconds an emailed verification code stays valid
# error codes (success: 200 app API and track, 0 order API and CBS)
EXPIRED, TAKEN, NOT_REGISTERED, BAD_PASSWORD, BAD_CODE, MISMATCH, BAD_PARAM, NOT_MEMBER = \
    10048, 20001, 20002, 20003, 20004, 20005, 20006, 20007
TOO_FEW_DIAMONDS, NOT_RELEASED, NOT_FOUND, BAD_SIGN = 30008, 30009, 40004, 40003
EMAIL_RE = re.compile(r"^[^@\s]+@[^@\s]+\.[^@\s]+$")


class ApiError(Exception):
    def __init__(self, code, message):
        super().__init__(message)
        self.code, self.message = code, message

def need(cond, code, message):
    if not cond:
        raise ApiError(code, message)

def to_int(value, default=0):
    try:
        return int(float(value))
    except (TypeError, ValueError):
        return default

def version_tuple(v):
    return tuple(to_int(p) for p in re.findall(r"\d+", str(v))) or (0,)

def png(width, height, rgb):
    """A solid-colour RGB PNG, written with zlib and struct."""
    def chunk(kind, data):
        return struct.pack(">I", len(data)) + kind + data + struct.pack(">I", zlib.crc32(kind + data))
    rows = b"".join(b"\x00" + bytes(rgb) * width for _ in range(height))
    return (b"\x89PNG\r\n\x1a\n" + chunk(b"IHDR", struct.pack(">IIBBBBB", width, height, 8, 2, 0, 0, 0))
            + chunk(b"IDAT", zlib.compress(rows)) + chunk(b"IEND", b""))

def cbs_sign(fields):
    """CbsHeaderInterceptor's rule: fields sorted by name, 'k=v' joined by '&', then '&key=KEY', MD5, upper hex."""
    text = "&".join(f"{k}={fields[k]}" for k in sorted(fields)) + "&key=" + CBS_SIGN_KEY
    return hashlib.md5(text.encode()).hexdigest().upper()


class State:
    def __init__(self, path):
        self.path = path
        self.reset()

    def reset(self):
        with open(self.path, encoding="utf-8") as f:
            self.data = json.load(f)
        d = self.data
        self.categories = {c["id"]: c for c in d["categories"]}
        self.labels = {l["id"]: l for l in d["labels"]}
        self.albums = {a["id"]: a for a in d["albums"]}
        self.skus = {s["sku_id"]: s for s in d["skus"]}
        self.blobs = {}  # upload id -> bytes
        self.s = {"version": dict(d["version"]), "track": dict(d["track"]), "users": {}, "tokens": {},
                  "guests": {}, "codes": {}, "orders": {}, "purchase_tokens": [], "uploads": [],
                  "questions": [], "devices": {}, "fail": {}, "delay": {}, "requests": [], "next_id": 1000}
        for u in d.get("users", []):
            user = self.new_user(email=u["email"], password=u["password"], diamonds=u.get("diamonds", 0))
            user.update(first_name=u.get("first_name", ""), last_name=u.get("last_name", ""))

    def next_id(self):
        self.s["next_id"] += 1
        return self.s["next_id"]

    # ---- users and tokens
    def new_user(self, email=None, password=None, diamonds=0, device=None):
        uid = self.next_id()
        user = {"id": uid, "guest": email is None, "email": email, "password": password,
                "first_name": (email or "").split("@")[0], "last_name": "", "diamonds": diamonds,
                "device": device, "bind_member": False, "tokens": [], "unlocked": {}, "records": {}}
        self.s["users"][str(uid)] = user
        return user

    def issue_token(self, user):
        token = ("g-" if user["guest"] else "u-") + secrets.token_hex(16)
        user["tokens"].append(token)
        self.s["tokens"][token] = user["id"]
        return token

    def end_tokens(self, user, only=None):
        for t in [t for t in user["tokens"] if only in (None, t)]:
            user["tokens"].remove(t)
            self.s["tokens"].pop(t, None)

    def user_by_token(self, token):
        uid = self.s["tokens"].get(token or "")
        return self.s["users"].get(str(uid)) if uid is not None else None

    def user_by_email(self, email):
        email = (email or "").strip().lower()
        return next((u for u in self.s["users"].values() if u["email"] and u["email"].lower() == email), None)

    def guest_token(self, device):
        """The device's guest user (created once per device id) and its token."""
        user = self.s["users"].get(str(self.s["guests"].get(device)))
        if user is None:
            user = self.new_user(device=device)
            self.s["guests"][device] = user["id"]
        return user["tokens"][0] if user["tokens"] else self.issue_token(user)

    def find_user(self, key):
        return (self.s["users"].get(str(key)) or self.user_by_token(str(key)) or self.user_by_email(str(key)))

    # ---- catalogue
    def album(self, album_id):
        album = self.albums.get(to_int(album_id, -1))
        need(album is not None, NOT_FOUND, "Album not found")
        return album

    def episode(self, album, serial):
        """An episode as data.json's rules make it: the first `free` are free, the last `unpublished` are not out."""
        n = to_int(serial, -1)
        need(1 <= n <= album["episodes"], NOT_FOUND, "Episode not found")
        return {"serial_number": n, "price": 0 if n <= album.get("free", 0) else album.get("price", 0),
                "is_published": 0 if n > album["episodes"] - album.get("unpublished", 0) else 1}

    def is_locked(self, user, album, ep):
        return ep["price"] > 0 and ep["serial_number"] not in user["unlocked"].get(str(album["id"]), [])


class Req:
    """One request: method, path, query, form/json/files, headers, and the base URL built from Host."""
    def __init__(self, handler, state):
        self.h, self.st = handler, state
        url = urlsplit(handler.path)
        self.method, self.path = handler.command, unquote(url.path)
        self.query = dict(parse_qsl(url.query, keep_blank_values=True))
        self.headers = handler.headers
        self.base = "http://" + (handler.headers.get("Host") or "%s:%d" % handler.server.server_address[:2])
        self.form, self.files, self.json, self.message = {}, {}, None, "success"
        body = handler.read_body()
        ctype = handler.headers.get("Content-Type", "")
        if "application/x-www-form-urlencoded" in ctype:
            self.form = dict(parse_qsl(body.decode("utf-8"), keep_blank_values=True))
        elif "multipart/form-data" in ctype:
            msg = email.parser.BytesParser(policy=email.policy.HTTP).parsebytes(
                b"Content-Type: " + ctype.encode() + b"\r\n\r\n" + body)
            for part in msg.iter_parts():
                name = part.get_param("name", header="content-disposition")
                payload = part.get_payload(decode=True) or b""
                if part.get_filename() is not None:
                    self.files[name] = (part.get_filename(), part.get_content_type(), payload)
                else:
                    self.form[name] = payload.decode("utf-8")
        elif body and "json" in ctype:
            self.json = json.loads(body.decode("utf-8"))

    def arg(self, name, default=""):
        return self.form.get(name, self.query.get(name, default))

    @property
    def device(self):
        return self.headers.get("Identity-Id", "")

    def user(self):
        user = self.st.user_by_token(self.headers.get("Token"))
        need(user is not None, EXPIRED, "Your login has expired, please log in again")
        return user

    def member(self):
        user = self.user()
        need(not user["guest"], NOT_MEMBER, "Please log in with your account first")
        return user

    # ---- views the app's beans read
    def cover(self, album):
        return f"{self.base}/media/cover/{album['id']}.png"

    def video_url(self, album, ep):
        return f"{self.base}/media/video/{album['id']}/{ep['serial_number']}.mp4"

    def card(self, album):
        cat = self.st.categories[album["category"]]
        banner = f"{self.base}/media/banner/{album['id']}.png"
        return {"album_id": album["id"], "category_id": cat["id"], "category_info": dict(cat),
                "cover": self.cover(album), "cover_webp": self.cover(album), "title": album["title"],
                "description": album["description"], "labels": [dict(self.st.labels[i]) for i in album["labels"]],
                "episodes": album["episodes"], "is_finish": album["is_finish"], "status": 1,
                "banner_url": banner, "banner_url_webp": banner, "mobile_banner_url": banner,
                "mobile_banner_url_webp": banner}

    def album_info(self, album):
        return {"album_id": album["id"], "cover": self.cover(album), "episodes": album["episodes"],
                "is_finish": album["is_finish"], "status": 1, "title": album["title"]}

    def episode_view(self, user, album, ep):
        rec = user["records"].get(f"{album['id']}:{ep['serial_number']}")
        locked = self.st.is_locked(user, album, ep)
        playable = ep["is_published"] and not locked
        return {"serial_number": ep["serial_number"], "is_lock": int(locked), "is_published": ep["is_published"],
                "price": ep["price"], "url": self.video_url(album, ep) if playable else "",
                "video_duration": self.st.data["video_duration"],
                "play_progress_time": rec["play_progress_time"] if rec else 0,
                "is_play_finish": int(bool(rec) and rec["play_progress_time"] >= rec["video_duration"] > 0)}

    def record_view(self, user, rec):
        album = self.st.albums[rec["album_id"]]
        ep = self.episode_view(user, album, self.st.episode(album, rec["serial_number"]))
        return {"id": rec["id"], "album_id": album["id"], "album_info": self.album_info(album),
                "serial_number": rec["serial_number"], "play_progress_time": rec["play_progress_time"],
                "video_duration": rec["video_duration"], "updated_at": rec["updated_at"], "url": ep["url"]}

    def latest_records(self, user):
        """The newest record of each album the user watched, newest first."""
        latest = {}
        for rec in sorted(user["records"].values(), key=lambda r: r["seq"], reverse=True):
            latest.setdefault(rec["album_id"], rec)
        return [r for r in latest.values() if r["album_id"] in self.st.albums]

    def sku_view(self, sku):
        view = {"actual_price": "", "automatically_subscribe": "0", "average_price": "", "binding_rights_quantity": 0,
                "buy_url": "", "day_unit": "", "license_id": "", "name": "", "price": "", "sku_id": "",
                "unit_symbols": "$", "virtual": "1"}
        view.update(sku)
        return view

    def profile(self, user):
        history = self.latest_records(user)
        return {"user_info": {"avatar": f"{self.base}/media/avatar/{user['id']}.png",
                              "current_diamond": user["diamonds"], "first_name": user["first_name"],
                              "last_name": user["last_name"], "is_autoplay": 1,
                              "is_bind_member": bool(user["bind_member"]), "is_guest": user["guest"],
                              "member_email": user["email"] or f"Guest{user['id']}",
                              "notice_email": user["email"] or ""},
                "history": self.record_view(user, history[0]) if history else None,
                "sku_list": [self.sku_view(s) for s in self.st.skus.values() if s.get("sku_type", "1") == "1"]}

ROUTES = {}  # (method, path) -> (handler, api); api picks the answer envelope: app, order, cbs, raw

def route(method, path, api="app"):
    def deco(fn):
        ROUTES[(method, path)] = (fn, api)
        return fn
    return deco


# ---------------------------------------------------------------- app API: member
@route("POST", "/v1/member/guest-login")
def guest_login(r):
    token = r.st.guest_token(r.device)
    r.st.user_by_token(token)["source_site"] = r.arg("source_site")
    return {"token": token}

@route("POST", "/v1/member/register")
def register(r):
    email, password = r.arg("email").strip(), r.arg("password")
    need(EMAIL_RE.match(email), BAD_PARAM, "Please enter a valid email address")
    need(password, BAD_PARAM, "Please enter a password")
    need(r.st.user_by_email(email) is None, TAKEN, "This email has already been registered")
    user = r.st.new_user(email=email, password=password, device=r.device)
    user.update(bind_member=r.arg("bind_member") == "true", source_site=r.arg("source_site"))
    r.message = "Registered successfully"
    return {"token": r.st.issue_token(user)}

@route("POST", "/v1/member/login")
def login(r):
    user = r.st.user_by_email(r.arg("email"))
    need(user is not None, NOT_REGISTERED, "This email is not registered")
    need(user["password"] == r.arg("password"), BAD_PASSWORD, "Incorrect email or password")
    if r.arg("bind_member") == "true":
        user["bind_member"] = True
    return {"token": r.st.issue_token(user)}

@route("POST", "/v1/member/check-email-register")
def check_email_register(r):
    need(r.st.user_by_email(r.arg("email")) is not None, NOT_REGISTERED, "This email is not registered")
    return {"registered": True}

@route("POST", "/v1/member/validate-code")
def validate_code(r):
    email, kind = r.arg("email").strip().lower(), to_int(r.arg("email_type", "1"), 1)
    user = r.st.user_by_email(email)
    need(user is not None, NOT_REGISTERED, "This email is not registered")
    if kind == 6:  # account cancel: only for the logged-in account's own email
        need(r.member()["id"] == user["id"], BAD_PARAM, "The email does not belong to this account")
    code = "%06d" % secrets.randbelow(1000000)
    r.st.s["codes"][f"{email}|{kind}"] = {"email": email, "email_type": kind, "code": code,
                                          "notice_email": r.arg("notice_email", email),
                                          "expires_at": int(time.time()) + CODE_TTL}
    r.message = "The verification code has been sent to your email"
    return None

def check_code(r, email, code, kind):
    entry = r.st.s["codes"].get(f"{email.strip().lower()}|{kind}")
    need(entry and code and entry["code"] == code and entry["expires_at"] >= time.time(),
         BAD_CODE, "The verification code is incorrect or has expired")

@route("POST", "/v1/member/check-code")
def check_code_route(r):
    check_code(r, r.arg("email"), r.arg("code"), to_int(r.arg("email_type", "1"), 1))
    return None

@route("POST", "/v1/member/forgot-password")
def forgot_password(r):
    email = r.arg("email").strip().lower()
    user = r.st.user_by_email(email)
    need(user is not None, NOT_REGISTERED, "This email is not registered")
    check_code(r, email, r.arg("code"), 1)
    need(r.arg("password"), BAD_PARAM, "Please enter a password")
    need(r.arg("password") == r.arg("password_confirmation"), MISMATCH, "The two passwords do not match")
    user["password"] = r.arg("password")
    r.st.s["codes"].pop(f"{email}|1", None)
    r.message = "Your password has been reset"
    return None

@route("POST", "/v1/member/reset-password")
def reset_password(r):
    user = r.member()
    need(user["password"] == r.arg("current_password"), BAD_PASSWORD, "The current password is incorrect")
    need(r.arg("password"), BAD_PARAM, "Please enter a password")
    need(r.arg("password") == r.arg("password_confirmation"), MISMATCH, "The two passwords do not match")
    user["password"] = r.arg("password")
    r.st.end_tokens(user)
    return {"guest_token": r.st.guest_token(r.device)}

@route("GET", "/v1/member/logout")
def logout(r):
    user = r.user()
    if not user["guest"]:
        r.st.end_tokens(user, only=r.headers.get("Token"))
    return {"guest_token": r.st.guest_token(r.device)}

@route("POST", "/v1/member/account-cancel")
def account_cancel(r):
    user = r.member()
    check_code(r, user["email"], r.arg("code"), 6)
    r.st.end_tokens(user)
    del r.st.s["users"][str(user["id"])]
    r.st.s["codes"] = {k: v for k, v in r.st.s["codes"].items() if v["email"] != user["email"].lower()}
    return {"guest_token": r.st.guest_token(r.device)}

@route("GET", "/v1/member/get-my-info")
def get_my_info(r):
    return r.profile(r.user())

@route("GET", "/v1/member/account-info")
def account_info(r):
    data = r.profile(r.user())
    data["current_diamond"] = data["user_info"]["current_diamond"]  # PlayService reads data.current_diamond
    return data


# ---------------------------------------------------------------- app API: albums and payment
@route("GET", "/v1/album/index-list")
def index_list(r):
    albums = list(r.st.albums.values())
    by = lambda key: sorted(albums, key=lambda a: a[key], reverse=True)[:6]
    return {"new_release_list": [r.card(a) for a in by("publish_date")],
            "most_popular_list": [r.card(a) for a in by("show_plays")],
            "category_list": [{"id": c["id"], "name": c["name"],
                               "list": [r.card(a) for a in albums if a["category"] == c["id"]]}
                              for c in r.st.data["categories"]],
            "top_list": [r.card(a) for a in albums if a.get("top")]}

@route("GET", "/v1/album/get-recommend-album")
def recommend(r):
    user, page, per = r.user(), max(1, to_int(r.arg("page", "1"), 1)), max(1, to_int(r.arg("per_page", "20"), 20))
    items = []
    for album in r.st.albums.values():
        latest = next((x for x in r.latest_records(user) if x["album_id"] == album["id"]), None)
        eps = [r.episode_view(user, album, r.st.episode(album, n)) for n in range(1, album["episodes"] + 1)]
        ep = next((e for e in eps if latest and e["serial_number"] == latest["serial_number"] and e["url"]),
                  next((e for e in eps if e["url"]), None))
        if ep is None:
            continue
        same = latest and latest["serial_number"] == ep["serial_number"]
        items.append({"id": latest["id"] if latest else 0, "album_id": album["id"], "album_info": r.album_info(album),
                      "serial_number": ep["serial_number"], "url": ep["url"], "video_duration": ep["video_duration"],
                      "play_progress_time": latest["play_progress_time"] if same else 0,
                      "updated_at": latest["updated_at"] if latest else 0})
    history = r.latest_records(user)
    return {"list": items[(page - 1) * per: page * per], "history": r.record_view(user, history[0]) if history else None,
            "current_page": page, "per_page": per, "total": len(items)}

@route("POST", "/v1/album/episodes")
def episodes(r):
    user, album = r.user(), r.st.album(r.arg("album_id"))
    return [r.episode_view(user, album, r.st.episode(album, n)) for n in range(1, album["episodes"] + 1)]

@route("POST", "/v1/album/detail")
def detail(r):
    user, album = r.user(), r.st.album(r.arg("album_id"))
    latest = next((x for x in r.latest_records(user) if x["album_id"] == album["id"]), None)
    node = latest["serial_number"] if latest else 1
    info = {k: album[k] for k in ("director", "performer", "score", "publish_date", "show_likes", "show_plays")}
    info.update(r.card(album))
    return {"info": info, "play_node": node,
            "play_node_url": r.episode_view(user, album, r.st.episode(album, node))["url"]}

@route("POST", "/v1/album/add-play-log")
def add_play_log(r):
    user, album = r.user(), r.st.album(r.arg("album_id"))
    ep = r.st.episode(album, r.arg("serial_number"))
    key = f"{album['id']}:{ep['serial_number']}"
    rec = user["records"].get(key) or {"id": r.st.next_id(), "album_id": album["id"], "serial_number": ep["serial_number"]}
    rec.update(play_progress_time=max(0, to_int(r.arg("play_progress_time"))),
               video_duration=max(0, to_int(r.arg("video_duration"))), updated_at=int(time.time()), seq=r.st.next_id())
    user["records"][key] = rec
    return {"id": rec["id"]}

@route("POST", "/v1/album/play-newest")
def play_newest(r):
    user = r.user()
    page, per = max(1, to_int(r.arg("page", "1"), 1)), max(1, to_int(r.arg("per_page", "10"), 10))
    recs = r.latest_records(user)
    return {"list": [r.record_view(user, x) for x in recs[(page - 1) * per: page * per]], "current_page": page,
            "per_page": per, "total": len(recs), "last_page": max(1, -(-len(recs) // per))}

@route("POST", "/v1/payment/sku-list")
def sku_list(r):
    kind = r.arg("sku_type", "1")
    return [r.sku_view(s) for s in r.st.skus.values() if s.get("sku_type", "1") == kind]

@route("POST", "/v1/payment/unlock-drama")
def unlock_drama(r):
    user, album = r.user(), r.st.album(r.arg("album_id"))
    ep = r.st.episode(album, r.arg("serial_number"))
    need(ep["is_published"], NOT_RELEASED, "This episode is coming soon")
    if r.st.is_locked(user, album, ep):
        need(user["diamonds"] >= ep["price"], TOO_FEW_DIAMONDS, "Not enough diamonds, please recharge")
        user["diamonds"] -= ep["price"]
        user["unlocked"].setdefault(str(album["id"]), []).append(ep["serial_number"])
    view = r.episode_view(user, album, ep)
    return {"url": view["url"], "serial_number": ep["serial_number"], "current_diamond": user["diamonds"]}

@route("POST", "/v1/app-version/get-latest-version")
def latest_version(r):
    v = r.st.s["version"]
    newer = version_tuple(v["latest"]) > version_tuple(r.arg("app_version"))
    return {"new_version": newer, "force_update": newer and bool(v.get("force")),
            "latest_version_info": {"language": r.headers.get("Language", "EN"), "title": v.get("title", ""),
                                    "update_info": v.get("update_info", ""), "version": v["latest"]}}


# ---------------------------------------------------------------- order API (success code 0)
def order_view(st, order):
    sku = st.skus.get(order["sku_id"], {})
    return {"status": order["status"], "order_no": order["order_no"], "sku_name": sku.get("name", ""),
            "order_price": sku.get("actual_price", ""), "is_subscribe": 0, "currency_code": order["currency"]}

@route("POST", "/api/v2/payment/create", api="order")
def order_create(r):
    user = r.user()
    sku = r.st.skus.get(r.arg("sku_id"))
    need(sku is not None, NOT_FOUND, "Unknown product")
    order_no = "SO%s%d" % (time.strftime("%Y%m%d"), r.st.next_id())
    r.st.s["orders"][order_no] = {
        "order_no": order_no, "user_id": user["id"], "sku_id": sku["sku_id"], "status": 0,
        "diamonds": sku["binding_rights_quantity"], "currency": r.arg("currency", "USD"),
        **{k: r.arg(k) for k in ("source", "custom", "language", "payment_id", "user_email", "pid", "auto_ack")},
        "purchase_token": None, "google_order_id": None, "created_at": int(time.time())}
    return {"order_no": order_no, "isSubscribe": sku.get("automatically_subscribe", "0") == "1"}

@route("POST", "/api/v2/payment/confirm", api="order")
def order_confirm(r):
    body = r.json if isinstance(r.json, dict) else {}
    order = r.st.s["orders"].get(body.get("order_no") or "")
    need(order is not None, NOT_FOUND, "Order not found")
    product = body.get("product_id") or body.get("subscription_id")
    need(product in (None, order["sku_id"]), BAD_PARAM, "The product does not match the order")
    token = body.get("token") or body.get("purchase_token") or ""
    if order["status"] != 1 and token:  # no token yet: the order stays 0 (unpaid)
        used = any(o["purchase_token"] == token and o["status"] == 1 for o in r.st.s["orders"].values())
        good = (token.startswith(PURCHASE_PREFIX) or token in r.st.s["purchase_tokens"]) and not used
        order.update(status=1 if good else 2, purchase_token=token, paid_at=int(time.time()),
                     google_order_id=body.get("googleOrderId") or body.get("google_order_id"))
        owner = r.st.s["users"].get(str(order["user_id"]))
        if good and owner:
            owner["diamonds"] += order["diamonds"]
    return order_view(r.st, order)


# ---------------------------------------------------------------- track API
@route("GET", "/app/v2/get_info", api="raw")
def track_info(r):
    dev = r.st.s["devices"].setdefault(r.device or r.h.client_address[0], {
        "id": str(r.st.next_id()), "add_time": time.strftime("%Y-%m-%d %H:%M:%S"), **r.st.s["track"]})
    info = {"add_time": dev["add_time"], "channel_code": dev.get("channel_code", ""), "id": dev["id"],
            "ip": r.h.client_address[0], "lang": r.headers.get("Language", "EN"), "p_source": dev["p_source"],
            "pid": r.arg("pid"), "pixel_ratio": r.arg("pixel_ratio"), "product_key": r.arg("pid"),
            "screen_resolution": r.arg("screen_resolution"), "source_site": dev["source_site"],
            "timezone_offset": r.arg("timezone_offset"), "url": ""}
    return json_answer({"code": 200, "msg": "success", "time": int(time.time()), "data": {"info": info}})


# ---------------------------------------------------------------- CBS feedback API (success code 0, "msg")
def check_sign(r):
    fields = {k: v for k, v in r.form.items() if k != "sign"}
    need(r.form.get("sign", "") == cbs_sign(fields), BAD_SIGN, "Sign verification failed")

@route("POST", "/SupportCenterApi/uploadFile", api="cbs")
def cbs_upload(r):
    check_sign(r)
    need("file" in r.files, BAD_PARAM, "No file uploaded")
    name, ctype, content = r.files["file"]
    uid = r.st.next_id()
    location = f"{r.base}/cbs-files/{uid}/{quote(os.path.basename(name) or 'file')}"
    r.st.blobs[uid] = (ctype, content)
    r.st.s["uploads"].append({"id": uid, "name": name, "content_type": ctype, "size": len(content),
                              "location": location})
    return {"location": location}

@route("POST", "/SupportCenterApi/addQuestion", api="cbs")
def cbs_question(r):
    check_sign(r)
    for field in ("pid", "customer_email", "content"):
        need(r.form.get(field), BAD_PARAM, f"Missing {field}")
    q = {k: v for k, v in r.form.items() if k != "sign"}
    try:
        q["files"] = json.loads(q.get("files") or "[]")
    except ValueError:
        pass
    q.update(id=r.st.next_id(), created_at=int(time.time()))
    r.st.s["questions"].append(q)
    return {"id": q["id"]}


# ---------------------------------------------------------------- control endpoints for tests
@route("GET", "/_stub/state", api="raw")
def stub_state(r):
    return json_answer(r.st.s)

@route("POST", "/_stub/control", api="raw")
def stub_control(r):
    c, st = r.json or {}, r.st
    if c.get("reset"):
        st.reset()
    st.s["version"].update(c.get("version", {}))
    if "track" in c:
        st.s["track"].update(c["track"])
        for dev in st.s["devices"].values():
            dev.update(c["track"])
    if "diamonds" in c:
        user = st.find_user(c["diamonds"]["user"])
        need(user is not None, NOT_FOUND, "No such user")
        user["diamonds"] = int(c["diamonds"]["value"])
    st.s["purchase_tokens"].extend(c.get("purchase_tokens", []))
    if "delay" in c:  # the next request to the path waits that many seconds
        st.s["delay"][c["delay"]["path"]] = float(c["delay"]["seconds"])
    if "fail" in c:
        f = dict(c["fail"])
        st.s["fail"][f.pop("path")] = {"code": 500, "message": "Stub failure", "times": 1, **f}
    return json_answer({"ok": True})


# ---------------------------------------------------------------- pages and media
def json_answer(obj, status=200):
    return status, "application/json; charset=utf-8", json.dumps(obj, ensure_ascii=False).encode()

def page(r):
    key = r.path.strip("/")
    title, text = r.st.data["pages"][key]
    lang = "zh-Hant" if key.startswith("tc/") else "en"
    html = (f'<!doctype html><html lang="{lang}"><head><meta charset="utf-8"><title>{title}</title></head>'
            f"<body><h1>{title}</h1><p>{text}</p></body></html>")
    return 200, "text/html; charset=utf-8", html.encode()

def media(r):
    parts = r.path.strip("/").split("/")
    if parts[:2] in (["media", "cover"], ["media", "banner"]) and len(parts) == 3:
        album = r.st.albums.get(to_int(parts[2].split(".")[0], -1))
        if album:
            size = (90, 120) if parts[1] == "cover" else (160, 90)
            return 200, "image/png", png(*size, bytes.fromhex(album.get("color", "555555")))
    if parts[:2] == ["media", "avatar"] and len(parts) == 3:
        seed = hashlib.md5(parts[2].encode()).digest()
        return 200, "image/png", png(64, 64, bytes(64 + b // 2 for b in seed[:3]))
    if parts[:2] == ["media", "video"] and len(parts) == 4:
        album = r.st.albums.get(to_int(parts[2], -1))
        if album and 1 <= to_int(parts[3].split(".")[0], -1) <= album["episodes"]:
            with open(os.path.join(HERE, "media", "sample.mp4"), "rb") as f:
                return 200, "video/mp4", f.read()
    if parts[0] == "cbs-files" and len(parts) == 3 and to_int(parts[1], -1) in r.st.blobs:
        ctype, content = r.st.blobs[to_int(parts[1])]
        return 200, ctype or "application/octet-stream", content
    return None


class Handler(BaseHTTPRequestHandler):
    protocol_version = "HTTP/1.1"
    state = None
    lock = threading.RLock()

    def log_message(self, fmt, *args):
        if os.environ.get("STUB_LOG"):
            super().log_message(fmt, *args)

    def read_body(self):
        return self.rfile.read(int(self.headers.get("Content-Length") or 0))

    def do_GET(self):
        self.dispatch()

    do_POST = do_HEAD = do_GET

    def dispatch(self):
        try:
            with self.lock:
                r = Req(self, self.state)
                answer = self.answer(r)
        except Exception as e:  # a broken request answers 500 with the reason, the server goes on
            answer = json_answer({"code": 500, "message": f"stub error: {e!r}", "data": None}, 500)
        self.send(*answer)

    def answer(self, r):
        path = r.path
        if "/SupportCenterApi/" in path:  # the CBS base URL may carry a path before it
            path = "/SupportCenterApi/" + path.rsplit("/SupportCenterApi/", 1)[1]
        method = "GET" if r.method == "HEAD" else r.method
        if not path.startswith(("/_stub/", "/media/", "/cbs-files/")):  # API requests only
            log = self.state.s["requests"]
            log.append({"method": r.method, "path": path, **{h.lower().replace("-", "_"): self.headers.get(h)
                        for h in ("Token", "Language", "User-Type", "Identity-Id")}})
            del log[:-100]
        fn, api = ROUTES.get((method, path), (None, "app"))
        time.sleep(self.state.s["delay"].pop(path, 0))
        fail = self.state.s["fail"].get(path)
        if fail:
            fail["times"] -= 1
            if fail["times"] <= 0:
                del self.state.s["fail"][path]
            return self.envelope(api, None, fail["code"], fail["message"], fail.get("http_status", 200))
        if fn is None:
            if method == "GET" and path.strip("/") in self.state.data["pages"]:
                return page(r)
            found = media(r) if method == "GET" else None
            if found:
                return found
            if any(p == path for _, p in ROUTES):
                return self.envelope(api, None, 405, "Method not allowed", 405)
            return self.envelope(api, None, 404, "Not found", 404)
        try:
            data = fn(r)
        except ApiError as e:
            return self.envelope(api, None, e.code, e.message)
        if api == "raw":
            return data
        return self.envelope(api, data, {"app": 200}.get(api, 0), r.message)

    @staticmethod
    def envelope(api, data, code, message, status=200):
        key = "msg" if api in ("cbs", "raw") else "message"
        return json_answer({"code": code, key: message, "data": data}, status)

    def send(self, status, ctype, body):
        headers = {"Content-Type": ctype, "Accept-Ranges": "bytes"}
        rng = re.match(r"bytes=(\d*)-(\d*)$", self.headers.get("Range", "").strip())
        if rng and status == 200 and rng.group(1) + rng.group(2):
            size = len(body)
            start, end = rng.groups()
            if start:
                start, end = int(start), min(int(end) if end else size - 1, size - 1)
            else:
                start, end = max(0, size - int(end)), size - 1
            if start >= size or start > end:
                status, headers["Content-Range"], body = 416, f"bytes */{size}", b""
            else:
                status, headers["Content-Range"], body = 206, f"bytes {start}-{end}/{size}", body[start:end + 1]
        self.send_response(status)
        for k, v in headers.items():
            self.send_header(k, v)
        self.send_header("Content-Length", str(len(body)))
        self.end_headers()
        if self.command != "HEAD":
            self.wfile.write(body)


def main():
    ap = argparse.ArgumentParser(description="Stub server for the app's placeholder hosts")
    ap.add_argument("--port", type=int, default=0, help="port on 127.0.0.1 (0 picks a free one)")
    ap.add_argument("--data", default=os.path.join(HERE, "data.json"), help="seed data file")
    args = ap.parse_args()
    Handler.state = State(args.data)
    server = ThreadingHTTPServer(("127.0.0.1", args.port), Handler)
    server.daemon_threads = True
    print(f"PORT {server.server_address[1]}", flush=True)
    try:
        server.serve_forever()
    except KeyboardInterrupt:
        pass

if __name__ == "__main__":
    main()
