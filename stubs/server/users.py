"""user.php of the API stand-in: accounts (register, log in, forgot password, profile).

The accounts live in ctx.state["users"] while the server runs. A user's reply fields are those the app
stores after signing in (WordPress-style: ID, user_nicename, user_email, display_name, ...).
Replies:
  register         {"status": 1, "msg", "resp": user}; taken name or email {"status": 0, "msg"}.
                   social_flag "2" with an existing account of the same name and remark signs it in.
  login            {"status": 1, "resp": user} or {"status": 0, "msg"}
  forgot_password  {"status": 1, "msg": "text,detail"} or, unknown email, {"error", "msg": "title,body"}
  profile          {"status": 1|0, "msg"}; saves display name, specialization, password, image (Base64)
"""
import re
import secrets
import time

EMAIL = re.compile(r"^[^@\s]+@[^@\s]+\.[^@\s]+$")
# The fields a user reply carries (the stored password and reset key stay on the server).
PUBLIC = ("ID", "user_login", "user_nicename", "user_email", "user_url", "user_registered",
          "user_activation_key", "user_status", "display_name", "user_social_flag", "user_social_remark",
          "user_paid", "user_specialization", "image")


def _users(ctx):
    return ctx.state["users"]


def _find(ctx, key, value):
    value = value.strip().lower()
    for user in _users(ctx):
        if value and user[key].lower() == value:
            return user
    return None


def _public(user):
    return {key: user[key] for key in PUBLIC}


def register(params, ctx):
    username = params.get("username", "").strip()
    email = params.get("email", "").strip()
    password = params.get("password", "")
    social_flag = params.get("social_flag", "0")
    social_remark = params.get("social_remark", "na")
    social = social_flag not in ("", "0")
    if not username:
        return {"status": 0, "msg": "Username is required"}
    existing = _find(ctx, "user_login", username)
    if social and existing is not None and existing["user_social_remark"] == social_remark:
        return {"status": 1, "msg": "Welcome back", "resp": _public(existing)}
    if existing is not None:
        return {"status": 0, "msg": "Username already exists"}
    if not social:
        if not EMAIL.match(email):
            return {"status": 0, "msg": "Invalid email address"}
        if len(password) < 6:
            return {"status": 0, "msg": "Password should be 6 - 16 characters"}
    if email and _find(ctx, "user_email", email) is not None:
        return {"status": 0, "msg": "Email already exists"}
    user = {
        "ID": str(len(_users(ctx)) + 1),
        "user_login": username,
        "user_nicename": re.sub(r"[^a-z0-9_-]", "-", username.lower()),
        "user_email": email,
        "user_url": "",
        "user_registered": time.strftime("%Y-%m-%d %H:%M:%S", time.gmtime()),
        "user_activation_key": "",
        "user_status": "0",
        "display_name": username,
        "user_social_flag": social_flag,
        "user_social_remark": social_remark,
        "user_paid": "0",
        "user_specialization": "",
        "image": "",
        "password": password,
    }
    _users(ctx).append(user)
    return {"status": 1, "msg": "Registered successfully", "resp": _public(user)}


def login(params, ctx):
    name = params.get("username", "")
    password = params.get("password", "")
    user = _find(ctx, "user_login", name) or _find(ctx, "user_email", name)
    # Accounts from a social sign-in have no password and can't log in with one.
    if user is None or not user["password"] or user["password"] != password:
        return {"status": 0, "msg": "Invalid username or password"}
    return {"status": 1, "resp": _public(user)}


def forgot_password(params, ctx):
    email = params.get("email", "").strip()
    user = _find(ctx, "user_email", email)
    if user is None:
        return {"error": "unknown email", "msg": "Invalid email,There is no account with this email address"}
    user["user_activation_key"] = secrets.token_hex(10)
    return {"status": 1, "msg": "Check your email for the link to reset your password,sent to " + user["user_email"]}


def profile(params, ctx):
    user = _find(ctx, "ID", params.get("user_id", ""))
    if user is None:
        return {"status": 0, "msg": "User not found"}
    new_password = params.get("user_pass", "")
    if new_password:
        if params.get("current_user_pass", "") != user["password"] or not user["password"]:
            return {"status": 0, "msg": "Current password is incorrect"}
        if len(new_password) < 6:
            return {"status": 0, "msg": "Password should be 6 - 16 characters"}
        user["password"] = new_password
    if params.get("display_name", "").strip():
        user["display_name"] = params["display_name"].strip()
    if "user_specialization" in params:
        user["user_specialization"] = params["user_specialization"]
    if params.get("image"):
        user["image"] = params["image"]
    return {"status": 1, "msg": "Profile updated successfully"}


METHODS = {
    "register": register,
    "login": login,
    "forgot_password": forgot_password,
    "profile": profile,
}
