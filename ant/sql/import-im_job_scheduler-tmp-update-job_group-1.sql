UPDATE tmp_imjob_qrtz_job_details SET JOB_GROUP = ?;
UPDATE tmp_imjob_qrtz_triggers SET JOB_GROUP = ?;
UPDATE tmp_imjob_qrtz_fired_triggers SET JOB_GROUP = ?;
