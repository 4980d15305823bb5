/*
 * Posts the rows returned by ScaleModel.GetWHO_scale to the server and reports each Scale_Id in
 * the reply back to ScaleModel.UpdatePatientData. It follows a fixed order: the constructor opens
 * a readable database and primes ScaleModel with the context. run() then fetches the rows, skips
 * everything if there are none, and otherwise wraps them under WhoLst. It converts that to
 * org.json and queues a POST on AppController's Volley queue. Success and failure are handled
 * asynchronously in the two listeners.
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
import com.dalnonor.model.Stigma_scale;
import com.dalnonor.util.AppController;
import com.dalnonor.util.DatabaseHelper;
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

public class AddWhoScale extends BaseServiceTask implements Runnable {
    private SQLiteDatabase db;
    /**
     * Filled from ScaleModel on each run before it is serialised.
     */
    ArrayList<Stigma_scale> data = new ArrayList<>();
    JsonObject requestJson;
    JSONObject requestBody;

    public AddWhoScale(Context context) {
        super(context);
        // Opens a readable database through DatabaseHelper and stores it in db.
        db = new DatabaseHelper(context).getReadableDatabase();
        ScaleModel.getInstance(context);
    }

    @Override
    public void run() {
        initalizeweb();
    }

    private void initalizeweb() {
        ScaleModel.getInstance(context);
        // Rows fetched fresh on every run, so a second run sends whatever ScaleModel returns at
        // that time.
        data = ScaleModel.GetWHO_scale();
        // Zero rows means no body and no request at all.
        if (data.size() > 0) {
            JsonElement jsonArray = new Gson().toJsonTree(data, new TypeToken<List<Stigma_scale>>() {
            }.getType());
            JsonArray scaleRows = jsonArray.getAsJsonArray();
            requestJson = new JsonObject();
            // The rows go under WhoLst; two rows give {"WhoLst":[{...},{...}]}.
            requestJson.add("WhoLst", scaleRows);
            Log.i("JSONARRAY", "" + requestJson);

            try {
                // JsonObjectRequest needs an org.json body, so the Gson tree is reparsed from its
                // string.
                requestBody = new JSONObject(requestJson.toString());
                Log.i("JSON_OBJECT", "" + requestBody);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // callService uses the requestBody field set just above.
            callService();
        }

    }

    private void callService() {
        // Queued, not sent inline: the listeners fire after run() has already returned.
        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.POST, "https://api.example/efm/EPFAddService.svc/AddWho", requestBody, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                try {
                    // Without dataList a JSONException is thrown and caught, and no Scale_Id is
                    // passed on.
                    JSONArray array = response.getJSONArray("dataList");
                    Log.i("JSONARRAY", "" + array);
                    for (int j = 0; j < array.length(); j++) {
                        JSONObject entry = array.getJSONObject(j);
                        String id = entry.getString("Scale_Id");
                        // Every acknowledged id goes back to ScaleModel; an entry without Scale_Id
                        // ends the loop there, and ids already passed stay passed.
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
                // Errors are only surfaced to the user; the local rows are not altered.
                Toast.makeText(context, "Network error occurred try again", Toast.LENGTH_LONG).show();
            }
        });
        // A 50000 ms timeout per attempt, with retry() rethrowing so no second attempt is made.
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
                // Throwing the same error marks the request as finally failed, which leads to
                // onErrorResponse.
                throw error;
            }
        });
        // Volley's shared queue in AppController carries out the POST.
        AppController.getInstance().add(jsonObjectRequest);


    }
}
