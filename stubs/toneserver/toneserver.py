#!/usr/bin/env python3
"""Stand-in for the alarm clock's online tone service (python3 standard library only).

GET /alarm/api/category  -> JSON list [{"name", "url", "pro"}], pro "0" free, "1" locked
GET /alarm/tones/<name>  -> the tone itself, a short WAV generated at start-up

Usage: python3 stubs/toneserver/toneserver.py [--host 127.0.0.1] [--port 8000]   (--port 0 picks a free port)
The first line printed is the base URL for the app: give it as -Dalarmoclock.tones.url=<that URL>.
"""
import argparse
import io
import json
import math
import struct
import sys
import wave
from http.server import BaseHTTPRequestHandler, ThreadingHTTPServer
from urllib.parse import quote, unquote

API = "/alarm/api/"
FILES = "/alarm/tones/"
# name (also the file name the app saves it under), pitch in Hz, pro
TONES = [
    ("Birdsong.wav", 880.0, "1"),
    ("Chime.wav", 659.25, "0"),
    ("Rooster.wav", 392.0, "1"),
    ("Sunrise.wav", 523.25, "0"),
]


def make_wav(freq, seconds=1.0, rate=8000):
    buf = io.BytesIO()
    with wave.open(buf, "wb") as w:
        w.setnchannels(1)
        w.setsampwidth(2)
        w.setframerate(rate)
        w.writeframes(b"".join(struct.pack("<h", int(12000 * math.sin(2 * math.pi * freq * i / rate)))
                               for i in range(int(seconds * rate))))
    return buf.getvalue()


AUDIO = {name: make_wav(freq) for name, freq, _ in TONES}


class Handler(BaseHTTPRequestHandler):
    def do_GET(self):
        path = unquote(self.path.split("?", 1)[0])
        if path == API + "category":
            host = self.headers.get("Host") or "%s:%d" % self.server.server_address[:2]
            body = json.dumps([{"name": n, "url": "http://%s%s%s" % (host, FILES, quote(n)), "pro": p}
                               for n, _, p in TONES]).encode()
            ctype = "application/json"
        elif path.startswith(FILES) and path[len(FILES):] in AUDIO:
            body = AUDIO[path[len(FILES):]]
            ctype = "audio/wav"
        else:
            self.send_error(404)
            return
        self.send_response(200)
        self.send_header("Content-Type", ctype)
        self.send_header("Content-Length", str(len(body)))
        self.end_headers()
        self.wfile.write(body)


def main():
    ap = argparse.ArgumentParser(description=__doc__, formatter_class=argparse.RawDescriptionHelpFormatter)
    ap.add_argument("--host", default="127.0.0.1")
    ap.add_argument("--port", type=int, default=8000)
    args = ap.parse_args()
    server = ThreadingHTTPServer((args.host, args.port), Handler)
    print("http://%s:%d%s" % (args.host, server.server_address[1], API), flush=True)
    try:
        server.serve_forever()
    except KeyboardInterrupt:
        pass
    sys.exit(0)


if __name__ == "__main__":
    main()
