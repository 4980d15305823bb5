/*
 * Batches every pending feedback person, each with its answer sets attached, into one Person
 * request to a remote POST endpoint. The service answers with a list of per-item results; each
 * result with error code 0 is matched to a sent person by id, and that person's detail, answer-set
 * and result rows are deleted locally by person id. All three DAOs share the base task's database
 * handle, which is closed once the attempt ends.
 */
package com.dalnonor.addtask;

import android.content.Context;

import com.dalnonor.dao.DAOException;
import com.dalnonor.dao.FeedbackAnswerSetDAO;
import com.dalnonor.dao.FeedbackPersonDetailDAO;
import com.dalnonor.dao.FeedbackResultDAO;
import com.dalnonor.model.FeedbackPersonDetailData;
import com.dalnonor.model.Person;
import com.dalnonor.model.AddResult;
import com.dalnonor.model.AddResultData;
import com.dalnonor.task.BaseServiceTask;
import com.dalnonor.ws.WebService;
import com.google.gson.JsonSyntaxException;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class AddPersonFeedbackTask extends BaseServiceTask implements Runnable {

	private FeedbackPersonDetailDAO personDetailsDAO;
	private FeedbackAnswerSetDAO answerSetDAO;
	private FeedbackResultDAO resultDAO;

	public AddPersonFeedbackTask(Context context) {
		super(context);
		personDetailsDAO = new FeedbackPersonDetailDAO(context, db);
		answerSetDAO = new FeedbackAnswerSetDAO(context, db);
		resultDAO = new FeedbackResultDAO(context, db);
	}

	@Override
	public void run() {
		// Either kind of pending row starts an upload; if only answer sets are pending, personList
		// stays empty and the request carries no persons.
		if (personDetailsDAO.getUnuploadedCount() > 0
				|| answerSetDAO.getUnuploadedCount() > 0) {
			initWebServices();
		} else {
			releaseResource();
		}
	}

	/**
	 * Initialize the services
	 */
	private void initWebServices() {

		try {
			Person person = new Person();

			List<FeedbackPersonDetailData> personList = new ArrayList<FeedbackPersonDetailData>();

			for (FeedbackPersonDetailData personDetail : personDetailsDAO
					.findAllUnuploaded()) {

				// Answer sets are looked up by the person id, the key the deletes below use too.
				personDetail.setAnswerSet(answerSetDAO.findAllByPersonId(personDetail
						.getPersonId()));

				personList.add(personDetail);

			}

			person.setPersonList(personList);

			WebService webService = new WebService(person,
					"https://api.example/efm/EPFAddService.svc/AddPersonFeedback", AddResult.class,
					WebService.TYPE_POST);
			webService.setDebug(true);

			AddResult result = (AddResult) webService.getResponseObject();

			if (result != null) {
				if(result.getResultData() != null) {
					for (AddResultData rd : result.getResultData()) {
						// A result with a nonzero code, or whose id matches no sent person, leaves
						// that person's local rows in place.
						if (rd.getErrorCode() == 0) {
							for (FeedbackPersonDetailData sentPerson : personList) {
								// Matching uses getId while the deletes key on getPersonId; for
								// example, a result with id 7 removes the rows whose person_id
								// equals the person id of the sent record whose id is 7.
								if (rd.getId().longValue() == sentPerson.getId().longValue()) {

									// Uploaded successfully, remove the
									// local records of this person
									sentPerson.setFresh(false);
									personDetailsDAO.deleteByField("person_id",
											String.valueOf(sentPerson
													.getPersonId()));
									answerSetDAO.deleteByField("person_id",
											String.valueOf(sentPerson
													.getPersonId()));
									resultDAO.deleteByField("person_id",
											String.valueOf(sentPerson
													.getPersonId()));
								}
							}
						}
					}
				}
			}

		} catch (DAOException e) {
			e.printStackTrace();
		} catch (JsonSyntaxException e) {
			e.printStackTrace();
		} catch (IllegalStateException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			if (db != null && db.isOpen()) {
				db.close();
			}
		}

	}

}
