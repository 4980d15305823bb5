/*
 * Sends the rows returned by ScaleModel.GetStigma_scale to the server and reports each
 * acknowledged Scale_Id back to ScaleModel.UpdatePatientData. The constructor opens a readable
 * database and calls ScaleModel.getInstance. run() then builds a JSON body with the rows under
 * StigmaLst and posts it through AppController's Volley queue. The reply is handled later in the
 * response listener. Network errors are logged and shown as a toast, and the local rows are left
 * as they were.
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

public class AddPatientStigmaScale extends BaseServiceTask implements Runnable {
    /**
     * Replaced on each run by the list from ScaleModel; the empty default is never sent.
     */
    ArrayList<Stigma_scale> data = new ArrayList<>();
    JsonObject requestJson;
    /**
     * Body handed to Volley; it is set in initalizeweb and read in callService, so those two must
     * run in that order.
     */
    JSONObject requestBody;

    private SQLiteDatabase db;


    public AddPatientStigmaScale(Context context) {
        super(context);
        // The readable database opened here is kept in db.
        db = new DatabaseHelper(context).getReadableDatabase();
        // The constructor and initalizeweb both call getInstance with the context before any
        // static ScaleModel call.
        ScaleModel.getInstance(context);

    }

    @Override
    public void run() {
        initalizeweb();
    }

    private void initalizeweb() {

        ScaleModel.getInstance(context);
        // The rows to upload; their count decides whether any request is made.
        data = ScaleModel.GetStigma_scale();
        // An empty list ends the run quietly, with nothing serialised and no request queued.
        if (data.size() > 0) {
            // Serialises the list as a JSON array of row objects, using the list type given by the
            // TypeToken.
            JsonElement jsonArray = new Gson().toJsonTree(data, new TypeToken<List<Stigma_scale>>() {
            }.getType());
            JsonArray scaleRows = jsonArray.getAsJsonArray();
            requestJson = new JsonObject();
            // StigmaLst is the key the upload expects, e.g. {"StigmaLst":[{...}]} for a single
            // row.
            requestJson.add("StigmaLst", scaleRows);
            Log.i("JSONARRAY", "" + requestJson);

            try {
                // Gson's JsonObject is turned into org.json's JSONObject through its string form,
                // because Volley's request needs the latter.
                requestBody = new JSONObject(requestJson.toString());
                Log.i("JSON_OBJECT", "" + requestBody);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // The POST starts only when there were rows.
            callService();
        }


    }

    private void callService() {
        // The request is queued asynchronously; both listeners run after run() has returned.
        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.POST, "https://api.example/efm/EPFAddService.svc/AddStigma", requestBody, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                try {
                    // dataList holds one object per acknowledged row; its absence ends up in the
                    // JSONException catch with nothing updated.
                    JSONArray array = response.getJSONArray("dataList");
                    Log.i("JSONARRAY", "" + array);

                    for (int j = 0; j < array.length(); j++) {
                        JSONObject entry = array.getJSONObject(j);
                        String id = entry.getString("Scale_Id");

                        // Each returned Scale_Id is reported back in order; a missing Scale_Id
                        // stops the loop at that entry, and entries before it stay reported.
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
                // The failure is shown to the user only; nothing is marked or changed locally.
                Toast.makeText(context, "Network error occurred try again", Toast.LENGTH_LONG).show();
            }
        });
        // Timeout is 50000 ms per attempt.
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
                // Rethrowing here means Volley treats the first failure as final and calls
                // onErrorResponse without another try.
                throw error;
            }
        });
        // Adds the request to AppController's shared queue, which performs it.
        AppController.getInstance().add(jsonObjectRequest);

    }

}
