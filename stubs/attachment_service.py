"""Stand-in for the attachment service that IAttachmentApi calls (the real one can't be had here).

Keeps attachments in memory, with the bill (source id, bill type, source type) they belong to.
Run: python3 stubs/attachment_service.py [port]  (default 8082)
"""
import base64
import binascii
import itertools
import json
import sys
from http.server import BaseHTTPRequestHandler, ThreadingHTTPServer
from urllib.parse import parse_qs, urlparse

attachments = {}  # id -> {"bytes", "contentType", "fileName", "bill"}
next_id = itertools.count(1)


class Handler(BaseHTTPRequestHandler):

    def reply(self, status, body=b"", content_type="application/json", headers=()):
        self.send_response(status)
        self.send_header("Content-Type", content_type)
        self.send_header("Content-Length", str(len(body)))
        for name, value in headers:
            self.send_header(name, value)
        self.end_headers()
        self.wfile.write(body)

    def reply_json(self, status, value):
        self.reply(status, json.dumps(value).encode())

    def query(self):
        url = urlparse(self.path)
        return url.path, {k: v[0] for k, v in parse_qs(url.query).items()}

    def json_body(self):
        return json.loads(self.rfile.read(int(self.headers.get("Content-Length", 0))) or b"null")

    def do_GET(self):
        path, params = self.query()
        if path != "/attachment/downloadFileById":
            return self.reply(404)
        attachment = attachments.get(int(params.get("id", 0)))
        if attachment is None:
            return self.reply(404)
        self.reply(200, attachment["bytes"], attachment["contentType"],
                   [("Content-Disposition", 'attachment; filename="%s"' % (attachment["fileName"] or ""))])

    def do_DELETE(self):
        path, params = self.query()
        if path != "/attachment/deleteFileByParam":
            return self.reply(404)
        bill = (params.get("sourceId"), params.get("billType"), params.get("sourceType"))
        for attachment_id in [i for i, a in attachments.items() if a["bill"] == bill]:
            del attachments[attachment_id]
        self.reply(200)

    def do_POST(self):
        path, _ = self.query()
        body = self.json_body()
        if path == "/attachment/uploadForBase64":
            return self.upload(body)
        if path == "/attachment/updateFileInfo":
            attachment = attachments.get(body.get("id"))
            if attachment is None:
                return self.reply_json(404, {"success": False, "message": "no attachment %s" % body.get("id")})
            attachment["fileName"] = body.get("fileName")
            return self.reply(200)
        self.reply(404)

    def upload(self, body):
        bill = (body.get("sourceId"), body.get("billType"), body.get("sourceType"))
        decoded = []
        try:
            for data_uri in body.get("fileList") or []:
                header, data = data_uri.split(",", 1)
                if not header.startswith("data:") or not header.endswith(";base64"):
                    raise ValueError("not a base64 data URI")
                decoded.append((header[5:-7], base64.b64decode(data, validate=True)))
        except (ValueError, binascii.Error) as e:
            return self.reply_json(400, {"success": False, "message": str(e)})
        saved = []
        for content_type, data in decoded:
            attachment_id = next(next_id)
            attachments[attachment_id] = {"bytes": data, "contentType": content_type, "fileName": None, "bill": bill}
            saved.append({"id": attachment_id, "fileName": None})
        self.reply_json(200, {"success": True, "data": saved})


if __name__ == "__main__":
    ThreadingHTTPServer(("localhost", int(sys.argv[1]) if len(sys.argv) > 1 else 8082), Handler).serve_forever()
