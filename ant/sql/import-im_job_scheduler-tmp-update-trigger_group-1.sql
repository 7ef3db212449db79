UPDATE tmp_imjob_qrtz_triggers SET TRIGGER_GROUP = ?;
UPDATE tmp_imjob_qrtz_simple_triggers SET TRIGGER_GROUP = ?;
UPDATE tmp_imjob_qrtz_cron_triggers SET TRIGGER_GROUP = ?;
UPDATE tmp_imjob_qrtz_simprop_triggers SET TRIGGER_GROUP = ?;
UPDATE tmp_imjob_qrtz_blob_triggers SET TRIGGER_GROUP = ?;
UPDATE tmp_imjob_qrtz_paused_trigger_grps SET TRIGGER_GROUP = ?;
UPDATE tmp_imjob_qrtz_fired_triggers SET TRIGGER_GROUP = ?;
