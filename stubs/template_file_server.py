"""Stand-in for the template file server that UploadFileServiceImpl calls (the real one can't be had here).

POST /upload/uploadFile keeps the multipart part "file" under its file name; POST /upload/deleteFile takes
the UpLoad JSON and deletes the kept file of its fileName, answering 404 when it holds none.
Run: python3 stubs/template_file_server.py [port]  (default 8081)
"""
import json
import sys
from email.parser import BytesParser
from email.policy import HTTP
from http.server import BaseHTTPRequestHandler, ThreadingHTTPServer

files = {}  # file name -> bytes


class Handler(BaseHTTPRequestHandler):

    def reply(self, status, text):
        body = text.encode()
        self.send_response(status)
        self.send_header("Content-Type", "text/plain; charset=utf-8")
        self.send_header("Content-Length", str(len(body)))
        self.end_headers()
        self.wfile.write(body)

    def read_body(self):
        if self.headers.get("Transfer-Encoding", "").lower() != "chunked":
            return self.rfile.read(int(self.headers.get("Content-Length", 0)))
        body = b""
        while True:
            size = int(self.rfile.readline().split(b";")[0], 16)
            body += self.rfile.read(size)
            self.rfile.readline()
            if size == 0:
                return body

    def do_POST(self):
        body = self.read_body()
        if self.path == "/upload/uploadFile":
            message = BytesParser(policy=HTTP).parsebytes(
                b"Content-Type: " + self.headers.get("Content-Type", "").encode() + b"\r\n\r\n" + body)
            for part in message.iter_parts() if message.is_multipart() else []:
                if part.get_param("name", header="content-disposition") == "file" and part.get_filename():
                    files[part.get_filename()] = part.get_payload(decode=True)
                    return self.reply(200, "kept %s" % part.get_filename())
            return self.reply(400, "no multipart part \"file\" with a file name")
        if self.path == "/upload/deleteFile":
            file_name = json.loads(body or b"{}").get("fileName")
            if files.pop(file_name, None) is None:
                return self.reply(404, "no file %s" % file_name)
            return self.reply(200, "deleted %s" % file_name)
        self.reply(404, "no such path")


if __name__ == "__main__":
    ThreadingHTTPServer(("localhost", int(sys.argv[1]) if len(sys.argv) > 1 else 8081), Handler).serve_forever()
