#!/usr/bin/env python3
"""Stand-in for the clinic's web service, which can't be had here.

It answers the operations the app calls at /efm/EPFAddService.svc/<Op> and /efm/EPFGetService.svc/<Op>
on https://service.example, https://api.example and https://api.service.example. It keeps in memory
what the app sends (patients, credentials, history, feedback, the three scales, device tokens) and
reads what only the clinic enters (its patients, their diagnoses with drugs, next-visit dates and the
messages) from the JSON file named when it starts:

    python3 stubs/server.py stubs/clinic.json [port, 443 by default]

At start it makes a certificate for the three host names (openssl) and a trust store holding it
(keytool) in /tmp/dalnonor-stubs/truststore.p12, password changeit. The app's JVM names that trust
store and stubs/hosts (the three names as 127.0.0.1) in its system properties; see pom.xml.
"""
import json
import os
import ssl
import subprocess
import sys
import threading
from datetime import datetime
from http.server import BaseHTTPRequestHandler, ThreadingHTTPServer
from urllib.parse import parse_qs, urlparse

OUT = "/tmp/dalnonor-stubs"
HOSTS = ["service.example", "api.example", "api.service.example"]
MESSAGES = {1: "Unknown error.", 2: "User does not exist.", 4: "Data not updated.", 5: "Data upload failed.",
            6: "User name already exists.", 7: "Next visit date not present."}

with open(sys.argv[1], encoding="utf-8") as f:
    clinic = json.load(f)
patients = {p["PatientID"]: p for p in clinic["Patients"]}
history, feedback, scales, tokens = {}, [], {}, {}
lock = threading.Lock()


def now():
    return datetime.now().strftime("%Y-%m-%d %H:%M:%S.%f")[:-3]


def ok(**fields):
    return dict(ErrorCode=0, ErrorMessage="Success", **fields)


def err(code):
    return {"ErrorCode": code, "ErrorMessage": MESSAGES[code]}


def stamped(row):
    """The row as kept here: without the app's "fresh" flag, with created and updated stamps."""
    row = {k: v for k, v in row.items() if k != "fresh"}
    row.setdefault("CreatedOn", now())
    row["UpdatedOn"] = row.get("UpdatedOn") or row["CreatedOn"]
    return row


def newer(rows, q):
    """All the rows when one of them is newer than the stamps the app sent (none sent: it holds
    none), else None: the app is up to date."""
    c, u = q.get("CreatedOn"), q.get("UpdatedOn")
    if any(not c or (r.get("CreatedOn") or "") > c or (r.get("UpdatedOn") or "") > (u or c) for r in rows):
        return rows


def listed(rows, **fields):
    return ok(Row=len(rows), CreatedOn=max((r.get("CreatedOn") or "" for r in rows), default=None),
              UpdatedOn=max((r.get("UpdatedOn") or "" for r in rows), default=None), **fields)


def same(a, b):
    return str(a).strip().lower() == str(b).strip().lower()


def add_registration(u):
    pid = max(patients, default=0) + 1
    patients[pid] = stamped(dict(u, PatientID=pid, CreatedOn=now(), UpdatedOn=None))
    return ok(PatientID=pid, ID=u.get("ID"))


def add_credentials(u):
    p = patients.get(u.get("PatientID"))
    if p is None:
        return err(2)
    if any(q is not p and q.get("UserName") and same(q["UserName"], u.get("UserName")) for q in patients.values()):
        return err(6)
    p.update({k: v for k, v in u.items() if v is not None and k not in ("fresh", "CreatedOn", "UpdatedOn")})
    p["UpdatedOn"] = now()
    return ok(PatientID=p["PatientID"], ID=u.get("ID"))


def add_history(h):
    if h.get("PatientID") not in patients:
        return err(2)
    history.setdefault(h["PatientID"], {})[h.get("ID")] = stamped(h)
    return ok(PatientID=h["PatientID"], ID=h.get("ID"))


def add_feedback(body):
    data = []
    for person in body.get("FeedbackPersonDetail") or []:
        if person.get("feedbackAnswerSetList"):
            feedback.append(stamped(person))
            data.append(dict(ok(), ID=person.get("ID")))
        else:
            data.append(dict(err(5), ID=person.get("ID")))
    return {"Data": data}


def add_scales(key):
    def add(body):
        done = []
        for scale in body.get(key) or []:
            pid = scale.get("Patientid")
            if pid and pid.isdigit() and int(pid) in patients and scale.get("Scale_Id"):
                scales[(key, int(pid), scale["Scale_Id"])] = scale
                done.append({"Scale_Id": scale["Scale_Id"]})
        return ok(dataList=done)
    return add


def add_token(t):
    if not t.get("DeviceRegID"):
        return err(5)
    tokens[t.get("IMEINo")] = t
    return ok()


def get_detail(q):
    keys = [k for k in ("FirstName", "LastName", "DOB", "Age", "Gender", "MobileNumber") if q.get(k) is not None]
    rows = [p for p in patients.values() if keys and all(same(p.get(k, ""), q[k]) for k in keys)]
    return listed(rows, PatientID=rows[-1]["PatientID"], Data=rows) if rows else err(2)


def patient_rows(rows_of):
    """A Get operation answering with the sent patient's rows, or ErrorCode 2 or 4."""
    def get(q):
        pid = q.get("PatientID")
        if pid not in patients:
            return err(2)
        rows = newer(rows_of(pid), q)
        return err(4) if rows is None else listed(rows, PatientID=pid, Data=rows)
    return get


def get_profile(q):
    answer = patient_rows(lambda pid: [dict(d, DrugDetail=d.get("DrugDetail") or [])
                                       for d in clinic["Diagnoses"] if d["PaientID"] == pid])(q)
    if "Data" in answer:
        answer["Dignosis"] = answer.pop("Data")
    return answer


def get_next_visits(q):
    visits = [v for v in clinic["NextVisits"] if v["PatientID"] == q.get("PatientID")]
    if q.get("PatientID") in patients and not visits:
        return err(7)
    answer = patient_rows(lambda pid: visits)(q)
    if "Data" in answer:
        answer["NextVisitDate"] = ",".join(v["NextVisitDate"] for v in answer.pop("Data"))
    return answer


OPERATIONS = {
    "EPFAddService.svc": {
        "AddPatientRegistrationDetails": add_registration,
        "AddPatientCredentials": add_credentials,
        "AddPatientHistoryDetails": add_history,
        "AddPersonFeedback": add_feedback,
        "AddQolie": add_scales("QolieLst"),
        "AddStigma": add_scales("StigmaLst"),
        "AddWho": add_scales("WhoLst"),
        "AddGCMRegistrationID": add_token,
    },
    "EPFGetService.svc": {
        "GetPatientDetail": get_detail,
        "GetPatientDetailUpdate": patient_rows(lambda pid: [patients[pid]]),
        "GetPatientHistory": patient_rows(lambda pid: sorted(history.get(pid, {}).values(),
                                                             key=lambda h: h.get("ID") or 0)),
        "GetPatientProfile": get_profile,
        "GetPatientNextVisitDate": get_next_visits,
        "GetMessages": lambda q: ok(Messagelist=clinic["Messages"]),
    },
}


class Handler(BaseHTTPRequestHandler):
    def do_GET(self):
        body = parse_qs(urlparse(self.path).query).get("request_body", ["{}"])[0]
        self.answer(json.loads(body) if body not in ("", "null") else {})

    def do_POST(self):
        body = self.rfile.read(int(self.headers.get("Content-Length") or 0)).decode("utf-8", "replace")
        self.answer(json.loads(body or "{}"))

    def answer(self, request):
        parts = urlparse(self.path).path.strip("/").split("/")
        operation = OPERATIONS.get(parts[1], {}).get(parts[2]) if len(parts) == 3 and parts[0] == "efm" else None
        if operation is None:
            self.send_error(404)
            return
        with lock:
            reply = json.dumps(operation(request), ensure_ascii=False).encode("utf-8")
        self.send_response(200)
        self.send_header("Content-Type", "application/json; charset=utf-8")
        self.send_header("Content-Length", str(len(reply)))
        self.end_headers()
        self.wfile.write(reply)


def make_certificate():
    os.makedirs(OUT, exist_ok=True)
    cert, key, store = (os.path.join(OUT, n) for n in ("cert.pem", "key.pem", "truststore.p12"))
    subprocess.run(["openssl", "req", "-x509", "-newkey", "rsa:2048", "-nodes", "-days", "30", "-keyout", key,
                    "-out", cert, "-subj", "/CN=" + HOSTS[0],
                    "-addext", "subjectAltName=" + ",".join("DNS:" + h for h in HOSTS)], check=True, capture_output=True)
    if os.path.exists(store):
        os.remove(store)
    subprocess.run(["keytool", "-importcert", "-noprompt", "-alias", "stubs", "-file", cert, "-keystore", store,
                    "-storetype", "PKCS12", "-storepass", "changeit"], check=True, capture_output=True)
    return cert, key


if __name__ == "__main__":
    server = ThreadingHTTPServer(("127.0.0.1", int(sys.argv[2]) if len(sys.argv) > 2 else 443), Handler)
    context = ssl.SSLContext(ssl.PROTOCOL_TLS_SERVER)
    context.load_cert_chain(*make_certificate())
    # the handshake happens in each request's thread
    server.socket = context.wrap_socket(server.socket, server_side=True, do_handshake_on_connect=False)
    print("serving", ", ".join(HOSTS), "on port", server.server_address[1], flush=True)
    server.serve_forever()
