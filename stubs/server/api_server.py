#!/usr/bin/env python3
"""Stand-in for the app's API server (https://api.example) and Instagram's OAuth token endpoint.

It runs on this machine and does the services' real work with state it keeps while it runs:
  POST /services/<service>.php   form fields, "method" picks the call; replies are JSON
  GET  /uploads/<file>           the quiz media (placeholder files)
  POST /oauth/access_token       Instagram's token exchange (a plain sign-in stand-in)
Start: python3 stubs/server/api_server.py [--port N]; it prints "listening on <origin>" when ready.
The app is pointed at it with the Java system property alleren.api.origin=<origin>.
"""
import argparse
import json
import mimetypes
import os
import sys
import threading
import urllib.parse
from http.server import BaseHTTPRequestHandler, ThreadingHTTPServer

HERE = os.path.dirname(os.path.abspath(__file__))
sys.path.insert(0, HERE)

import instagram  # noqa: E402
import quizzes  # noqa: E402
import reports  # noqa: E402
import users  # noqa: E402

# service name -> {method: handler(params, ctx) -> reply dict}
SERVICES = {
    "user": users.METHODS,
    "category": quizzes.CATEGORY_METHODS,
    "report": reports.METHODS,
}


class Context:
    """What a handler may use: the state kept while the server runs and the server's origin."""

    def __init__(self, origin):
        self.origin = origin
        self.lock = threading.Lock()
        self.state = {"users": [], "reports": []}

    def url(self, path):
        """The absolute address of a path on this server, "" for an empty path."""
        return self.origin + path if path else ""


class Handler(BaseHTTPRequestHandler):
    ctx = None

    def log_message(self, fmt, *args):
        pass

    def reply(self, code, body, content_type="application/json"):
        data = body if isinstance(body, bytes) else json.dumps(body).encode()
        self.send_response(code)
        self.send_header("Content-Type", content_type)
        self.send_header("Content-Length", str(len(data)))
        self.end_headers()
        self.wfile.write(data)

    def do_GET(self):
        path = urllib.parse.urlparse(self.path).path
        if path.startswith("/uploads/"):
            name = os.path.basename(path)
            file = os.path.join(HERE, "uploads", name)
            if name and os.path.isfile(file):
                with open(file, "rb") as f:
                    self.reply(200, f.read(), mimetypes.guess_type(name)[0] or "application/octet-stream")
                return
        self.reply(404, {"error": "not found"})

    def do_POST(self):
        path = urllib.parse.urlparse(self.path).path
        length = int(self.headers.get("Content-Length") or 0)
        raw = self.rfile.read(length).decode("utf-8")
        params = {k: v[0] for k, v in urllib.parse.parse_qs(raw, keep_blank_values=True).items()}
        if path == "/oauth/access_token":
            code, body = instagram.access_token(params, self.ctx)
            self.reply(code, body)
            return
        service = os.path.basename(path)[:-4] if path.startswith("/services/") and path.endswith(".php") else None
        methods = SERVICES.get(service)
        if methods is None:
            self.reply(404, {"status": 0, "error": "unknown service"})
            return
        handler = methods.get(params.get("method", ""))
        if handler is None:
            self.reply(200, {"status": 0, "error": "unknown method"})
            return
        with self.ctx.lock:
            body = handler(params, self.ctx)
        self.reply(200, body)


def main():
    parser = argparse.ArgumentParser(description=__doc__.splitlines()[0])
    parser.add_argument("--port", type=int, default=0, help="0 picks a free port")
    args = parser.parse_args()
    server = ThreadingHTTPServer(("127.0.0.1", args.port), Handler)
    Handler.ctx = Context("http://127.0.0.1:%d" % server.server_address[1])
    print("listening on " + Handler.ctx.origin, flush=True)
    server.serve_forever()


if __name__ == "__main__":
    main()
