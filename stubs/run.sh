#!/usr/bin/env bash
# Starts the two stand-ins of stubs/ (attachment service on 8082, template file server on 8081),
# runs the given command from the project's root, then stops them.
cd "$(dirname "$0")/.."
python3 stubs/attachment_service.py & attachment=$!
python3 stubs/template_file_server.py & file_server=$!
trap 'kill $attachment $file_server' EXIT
for port in 8081 8082; do
    for try in $(seq 50); do (: > /dev/tcp/localhost/$port) 2>/dev/null && break; sleep 0.2; done
done
"$@"
