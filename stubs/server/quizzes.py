"""category.php of the API stand-in: the quiz categories and their questions, from data/quizzes.json.

Media paths in the data file ("/uploads/...") are answered as absolute addresses on this server.
"""
import json
import os
import re

DATA = os.path.join(os.path.dirname(os.path.abspath(__file__)), "data", "quizzes.json")
MEDIA_FIELDS = ("image", "audio")


def load():
    with open(DATA, encoding="utf-8") as f:
        return json.load(f)["categories"]


def category_quiz_all(params, ctx):
    """Every category with its id, name and question count."""
    return {"status": 1, "resp": [
        {"id": c["id"], "name": c["name"], "count": len(c["questions"])} for c in load()]}


def absolute(question, ctx):
    q = dict(question)
    for field in MEDIA_FIELDS:
        q[field] = ctx.url(q.get(field, ""))
    q["exhibit_images"] = [ctx.url(p) for p in q.get("exhibit_images", [])]
    q["options"] = [dict(o, image=ctx.url(o.get("image", ""))) for o in q.get("options", [])]
    q["explanation"] = re.sub(r'src="(/uploads/[^"]+)"', lambda m: 'src="%s"' % ctx.url(m.group(1)),
                              q.get("explanation", ""))
    return q


def quiz_questions(params, ctx):
    """The questions of the category whose id is "id", each carrying that id as quiz_id."""
    for c in load():
        if c["id"] == params.get("id"):
            return {"status": 1, "resp": [dict(absolute(q, ctx), quiz_id=c["id"], category=c["name"])
                                          for q in c["questions"]]}
    return {"status": 0, "msg": "No quiz found"}


CATEGORY_METHODS = {"categoryQuizall": category_quiz_all, "quizQuestions": quiz_questions}
