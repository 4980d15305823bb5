/*
 * Uploads the rows returned by ScaleModel.GetQolieScale to the server, then passes each Scale_Id
 * the server returns back to ScaleModel.UpdatePatientData. When run, it serialises the rows with
 * Gson into a JSON array under the key QolieLst and converts that tree to an org.json body. It
 * then posts the body through the Volley queue held by AppController. The answer arrives
 * asynchronously in the response listener, and a network failure is only logged and shown as a
 * toast.
 */
package com.dalnonor.task;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.RetryPolicy;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.dalnonor.model.Qolie_scale;
import com.dalnonor.model.Stigma_scale;
import com.dalnonor.util.AppController;
import com.dalnonor.util.ScaleModel;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AddPatientQolieScale extends BaseServiceTask implements Runnable {
    private SQLiteDatabase db;
    /**
     * Holds the rows of the latest run; it is replaced by the getter's list before anything reads
     * it.
     */
    ArrayList<Qolie_scale> data = new ArrayList<>();
    JsonObject requestJson;
    /**
     * org.json copy of requestJson, needed because Volley's JsonObjectRequest takes a JSONObject
     * body, not a Gson tree; callService reads it from this field.
     */
    JSONObject requestBody;
    public AddPatientQolieScale(Context context) {
        super(context);
    }

    @Override
    public void run() {
        initalizeweb();
    }

    private void initalizeweb() {
        // ScaleModel.getInstance is called with this task's context right before the static
        // getter, and its return value is not kept.
        ScaleModel.getInstance(context);
        data = ScaleModel.GetQolieScale();
        // With no rows nothing is built and no request is sent, so an empty result costs no
        // network call.
        if (data.size() > 0) {
            // Gson turns the list into one JSON object per row; the TypeToken only supplies the
            // generic list type for serialisation.
            JsonElement jsonArray = new Gson().toJsonTree(data, new TypeToken<List<Stigma_scale>>() {
            }.getType());
            JsonArray scaleRows = jsonArray.getAsJsonArray();

            requestJson = new JsonObject();
            // The server reads the rows from QolieLst, so two rows give a body shaped like
            // {"QolieLst":[{...},{...}]}.
            requestJson.add("QolieLst", scaleRows);
            Log.i("JSONARRAY", "" + requestJson);

            try {
                // Round-trips through the string form to move from Gson's tree model to org.json.
                requestBody = new JSONObject(requestJson.toString());
                Log.i("JSON_OBJECT", "" + requestBody);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // Runs only after the body is built, since callService sends whatever requestBody
            // holds at that moment.
            callService();
        }

    }

    private void callService() {
        // add() only queues this request and returns, so run() ends before either listener is
        // called.
        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.POST, "https://api.example/efm/EPFAddService.svc/AddQolie", requestBody, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                try {
                    // A response without dataList throws JSONException, which is caught below, so
                    // no row is passed on.
                    JSONArray array = response.getJSONArray("dataList");
                    Log.i("JSONARRAY", "" + array);
                    for (int j = 0; j < array.length(); j++) {
                        JSONObject entry = array.getJSONObject(j);
                        String id = entry.getString("Scale_Id");
                        // Ids are handed back one at a time; if an entry lacks Scale_Id the loop
                        // stops there, leaving the earlier entries already passed on.
                        ScaleModel.UpdatePatientData(id);
                        Log.i("ID", id);
                        Log.i("JSONOBJECTINN", "" + entry);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.i("ErrorLog", "" + error);
                // On failure no local row is touched; the user only sees a toast.
                Toast.makeText(context, "Network error occurred try again", Toast.LENGTH_LONG).show();
            }
        });
        // Each attempt times out after 50000 ms, and retry() rethrows the error, so a failed
        // attempt goes straight to the error listener instead of being tried again.
        jsonObjectRequest.setRetryPolicy(new RetryPolicy() {
            @Override
            public int getCurrentTimeout() {
                return 50000;
            }

            @Override
            public int getCurrentRetryCount() {
                return 50000;
            }

            @Override
            public void retry(VolleyError error) throws VolleyError {
                throw error;
            }
        });
        // Hands the request to the shared Volley queue that AppController keeps.
        AppController.getInstance().add(jsonObjectRequest);
    }

}
