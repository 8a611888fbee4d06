"""Stand-in for Instagram's OAuth token endpoint (a sign-in service, not rebuilt).

POST /oauth/access_token with the form fields client_id, client_secret, grant_type=authorization_code,
redirect_uri and code answers like Instagram's: an access token and the user part the app reads
(username, profile_picture). Each code stands for one Instagram user, "insta_<code>", so the same code
signs the same user in again. Without a code it answers 400 with Instagram's error shape.
"""
import re
import zlib


def access_token(params, ctx):
    code = re.sub(r"[^A-Za-z0-9_]", "", params.get("code", ""))
    if params.get("grant_type") != "authorization_code" or not code:
        return 400, {"error_type": "OAuthException", "code": 400,
                     "error_message": "Missing or invalid authorization code"}
    username = "insta_" + code
    return 200, {
        "access_token": "token-" + code,
        "user": {"id": str(zlib.crc32(code.encode())), "username": username, "full_name": username,
                 "profile_picture": ""},
    }
