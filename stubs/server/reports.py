"""report.php of the API stand-in: quiz reports, and the history and progress computed from them."""
import json
import time

# A report is the answer records of one finished quiz (the app's UserProfile list as Gson JSON):
# city = question id, name = quiz (category) id, email = tag, phone = category name,
# zip = "1" attempted, address = "1" right / "0" wrong, tags = the selected flags.
# Its score is the percentage of its records answered right. Progress per category counts, for
# each report holding questions of that category, the percentage right among those questions:
# divideby = the reports counted, total_score = the sum of their percentages, percentage =
# total_score // divideby. Overall: overall_score = the sum of the reports' percentages,
# overall_divideby = the number of reports, category_count = the categories taken part in.


def percent(records):
    return round(100 * sum(1 for r in records if r.get("address") == "1") / len(records)) if records else 0


def user_reports(params, ctx):
    return [r for r in ctx.state["reports"] if r["user_id"] == params.get("user_id", "")]


def quiz_report(params, ctx):
    """Stores the records of one finished quiz for user_id."""
    user_id = params.get("user_id", "")
    try:
        records = json.loads(params.get("report", ""))
    except ValueError:
        records = None
    if not user_id or not isinstance(records, list) or not records:
        return {"status": 0, "msg": "Nothing to report"}
    ctx.state["reports"].append({"user_id": user_id, "records": records,
                                 "create_time": time.strftime("%Y-%m-%d %H:%M:%S")})
    return {"status": 1, "msg": "Report saved"}


def quiz_history(params, ctx):
    """One entry per report of user_id, newest first. A quiz of several categories is a custom quiz, id "0"."""
    resp = []
    for r in reversed(user_reports(params, ctx)):
        ids = {rec.get("name") for rec in r["records"]}
        single = len(ids) == 1
        resp.append({"quiz_name": r["records"][0].get("phone", "") if single else "Custom quiz",
                     "percentage": percent(r["records"]), "create_time": r["create_time"],
                     "quiz_id": r["records"][0].get("name", "") if single else "0"})
    return {"status": 1, "resp": resp}


def quiz_progress(params, ctx):
    """Overall and per-category scores of user_id; "resp" is empty until a report is stored."""
    reports = user_reports(params, ctx)
    if not reports:
        return {"status": 1, "resp": []}
    stats = {}
    for r in reports:
        by_category = {}
        for rec in r["records"]:
            by_category.setdefault(rec.get("phone", ""), []).append(rec)
        for name, recs in by_category.items():
            s = stats.setdefault(name, {"category_name": name, "divideby": 0, "total_score": 0})
            s["divideby"] += 1
            s["total_score"] += percent(recs)
    for s in stats.values():
        s["percentage"] = s["total_score"] // s["divideby"]
    return {"status": 1, "resp": [{"overall_score": sum(percent(r["records"]) for r in reports),
                                   "overall_divideby": len(reports), "category_count": len(stats),
                                   "stat_data": list(stats.values())}]}


METHODS = {"quizReport": quiz_report, "quizHistory": quiz_history, "quizProgress": quiz_progress}
