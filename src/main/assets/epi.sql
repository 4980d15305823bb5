-- Source of epi.db, which AssetDatabaseHelper copies over the app's database. user_version stays 0,
-- so DatabaseHelper.onCreate then makes its own tables beside these two master tables.
-- Rebuild: rm -f epi.db && python3 -c "import sqlite3; sqlite3.connect('epi.db').executescript(open('epi.sql').read())"
CREATE TABLE epi_and_question_set_master (_id INTEGER PRIMARY KEY, question_id INTEGER, question_value TEXT, question_hi_value TEXT, question_mr_value TEXT, created_on TEXT, updated_on TEXT, is_deleted TEXT);
CREATE TABLE epi_and_drug_master (_id INTEGER PRIMARY KEY, drug_id INTEGER, brand_name TEXT, dosage_form TEXT, dose TEXT, frequency TEXT, duration TEXT, route TEXT, created_on TEXT, updated_on TEXT, is_deleted TEXT);
