-- Stand-in for the host product's databases as they are before an update: not part of the
-- update kit. It creates im_tenant_info (read by job-scheduler-update when tenant.id is blank)
-- and the 25 job scheduler tables in their old layout (the imjob_* tables without tenant_id).
-- For MariaDB/MySQL (host-database_postgre.sql is the PostgreSQL one).
CREATE TABLE im_tenant_info (
    tenant_id VARCHAR(100)
);

CREATE TABLE imjob_job_category (
    job_category_id VARCHAR(100),
    parent_job_category_id VARCHAR(100),
    sort_no VARCHAR(20),
    create_date TIMESTAMP,
    update_user_cd VARCHAR(100),
    update_date TIMESTAMP
);

CREATE TABLE imjob_job_category_localize (
    job_category_localize_id VARCHAR(100),
    language_code VARCHAR(20),
    job_category_id VARCHAR(100),
    name VARCHAR(200),
    create_date TIMESTAMP,
    update_user_cd VARCHAR(100),
    update_date TIMESTAMP
);

CREATE TABLE imjob_job_detail (
    job_detail_id VARCHAR(100),
    name VARCHAR(200),
    description VARCHAR(4000),
    job_category_id VARCHAR(100),
    job_class_name VARCHAR(250),
    create_date TIMESTAMP,
    update_user_cd VARCHAR(100),
    update_date TIMESTAMP
);

CREATE TABLE imjob_job_localize (
    job_localize_id VARCHAR(100),
    language_code VARCHAR(20),
    job_detail_id VARCHAR(100),
    name VARCHAR(200),
    description VARCHAR(4000),
    create_date TIMESTAMP,
    update_user_cd VARCHAR(100),
    update_date TIMESTAMP
);

CREATE TABLE imjob_job_parameter (
    job_parameter_id VARCHAR(100),
    job_detail_id VARCHAR(100),
    parameter_key VARCHAR(200),
    parameter_value VARCHAR(4000),
    create_date TIMESTAMP,
    update_user_cd VARCHAR(100),
    update_date TIMESTAMP
);

CREATE TABLE imjob_jobnet_category (
    jobnet_category_id VARCHAR(100),
    parent_jobnet_category_id VARCHAR(100),
    sort_no VARCHAR(20),
    create_date TIMESTAMP,
    update_user_cd VARCHAR(100),
    update_date TIMESTAMP
);

CREATE TABLE imjob_jobnet_category_localize (
    jobnet_category_localize_id VARCHAR(100),
    language_code VARCHAR(20),
    jobnet_category_id VARCHAR(100),
    name VARCHAR(200),
    create_date TIMESTAMP,
    update_user_cd VARCHAR(100),
    update_date TIMESTAMP
);

CREATE TABLE imjob_jobnet (
    jobnet_id VARCHAR(100),
    name VARCHAR(200),
    jobnet_category_id VARCHAR(100),
    create_date TIMESTAMP,
    update_user_cd VARCHAR(100),
    update_date TIMESTAMP
);

CREATE TABLE imjob_jobnet_localize (
    jobnet_localize_id VARCHAR(100),
    language_code VARCHAR(20),
    jobnet_id VARCHAR(100),
    name VARCHAR(200),
    description VARCHAR(4000),
    create_date TIMESTAMP,
    update_user_cd VARCHAR(100),
    update_date TIMESTAMP
);

CREATE TABLE imjob_jobnet_use_job (
    jobnet_use_job_id VARCHAR(100),
    jobnet_id VARCHAR(100),
    job_detail_id VARCHAR(100),
    create_date TIMESTAMP,
    update_user_cd VARCHAR(100),
    update_date TIMESTAMP
);

CREATE TABLE imjob_monitor (
    monitor_id VARCHAR(100),
    name VARCHAR(200),
    account VARCHAR(100),
    language_code VARCHAR(20),
    interval_second NUMERIC(10),
    time_out_second NUMERIC(10),
    process_id VARCHAR(100),
    job_group VARCHAR(200),
    create_date TIMESTAMP,
    update_user_cd VARCHAR(100),
    update_date TIMESTAMP
);

CREATE TABLE imjob_monitor_parameter (
    monitor_parameter_id VARCHAR(100),
    monitor_id VARCHAR(100),
    parameter_key VARCHAR(200),
    parameter_value VARCHAR(4000),
    create_date TIMESTAMP,
    update_user_cd VARCHAR(100),
    update_date TIMESTAMP
);

CREATE TABLE imjob_monitor_task (
    monitor_task_id VARCHAR(100),
    job_detail_id VARCHAR(100),
    jobnet_id VARCHAR(100),
    monitor_id VARCHAR(100),
    start_mode NUMERIC(10),
    end_mode NUMERIC(10),
    enable VARCHAR(10),
    message VARCHAR(4000),
    create_date TIMESTAMP,
    update_user_cd VARCHAR(100),
    update_date TIMESTAMP
);

CREATE TABLE imjob_trigger (
    trigger_id VARCHAR(100),
    enable VARCHAR(10),
    trigger_name VARCHAR(200),
    exec_param VARCHAR(4000),
    create_date TIMESTAMP,
    update_user_cd VARCHAR(100),
    update_date TIMESTAMP
);

CREATE TABLE imjob_qrtz_job_details (
    SCHED_NAME VARCHAR(120),
    JOB_NAME VARCHAR(200),
    JOB_GROUP VARCHAR(200),
    DESCRIPTION VARCHAR(250),
    JOB_CLASS_NAME VARCHAR(250),
    IS_DURABLE BOOLEAN,
    IS_NONCONCURRENT BOOLEAN,
    IS_UPDATE_DATA BOOLEAN,
    REQUESTS_RECOVERY BOOLEAN,
    JOB_DATA BLOB
);

CREATE TABLE imjob_qrtz_triggers (
    SCHED_NAME VARCHAR(120),
    TRIGGER_NAME VARCHAR(200),
    TRIGGER_GROUP VARCHAR(200),
    JOB_NAME VARCHAR(200),
    JOB_GROUP VARCHAR(200),
    DESCRIPTION VARCHAR(250),
    NEXT_FIRE_TIME BIGINT,
    PREV_FIRE_TIME BIGINT,
    PRIORITY INTEGER,
    TRIGGER_STATE VARCHAR(16),
    TRIGGER_TYPE VARCHAR(8),
    START_TIME BIGINT,
    END_TIME BIGINT,
    CALENDAR_NAME VARCHAR(200),
    MISFIRE_INSTR SMALLINT,
    JOB_DATA BLOB
);

CREATE TABLE imjob_qrtz_simple_triggers (
    SCHED_NAME VARCHAR(120),
    TRIGGER_NAME VARCHAR(200),
    TRIGGER_GROUP VARCHAR(200),
    REPEAT_COUNT BIGINT,
    REPEAT_INTERVAL BIGINT,
    TIMES_TRIGGERED BIGINT
);

CREATE TABLE imjob_qrtz_cron_triggers (
    SCHED_NAME VARCHAR(120),
    TRIGGER_NAME VARCHAR(200),
    TRIGGER_GROUP VARCHAR(200),
    CRON_EXPRESSION VARCHAR(120),
    TIME_ZONE_ID VARCHAR(80)
);

CREATE TABLE imjob_qrtz_simprop_triggers (
    SCHED_NAME VARCHAR(120),
    TRIGGER_NAME VARCHAR(200),
    TRIGGER_GROUP VARCHAR(200),
    STR_PROP_1 VARCHAR(512),
    STR_PROP_2 VARCHAR(512),
    STR_PROP_3 VARCHAR(512),
    INT_PROP_1 INTEGER,
    INT_PROP_2 INTEGER,
    LONG_PROP_1 BIGINT,
    LONG_PROP_2 BIGINT,
    DEC_PROP_1 NUMERIC(13,4),
    DEC_PROP_2 NUMERIC(13,4),
    BOOL_PROP_1 BOOLEAN,
    BOOL_PROP_2 BOOLEAN
);

CREATE TABLE imjob_qrtz_blob_triggers (
    SCHED_NAME VARCHAR(120),
    TRIGGER_NAME VARCHAR(200),
    TRIGGER_GROUP VARCHAR(200),
    BLOB_DATA BLOB
);

CREATE TABLE imjob_qrtz_calendars (
    SCHED_NAME VARCHAR(120),
    CALENDAR_NAME VARCHAR(200),
    CALENDAR BLOB
);

CREATE TABLE imjob_qrtz_paused_trigger_grps (
    SCHED_NAME VARCHAR(120),
    TRIGGER_GROUP VARCHAR(200)
);

CREATE TABLE imjob_qrtz_fired_triggers (
    SCHED_NAME VARCHAR(120),
    ENTRY_ID VARCHAR(95),
    TRIGGER_NAME VARCHAR(200),
    TRIGGER_GROUP VARCHAR(200),
    INSTANCE_NAME VARCHAR(200),
    FIRED_TIME BIGINT,
    PRIORITY INTEGER,
    STATE VARCHAR(16),
    JOB_NAME VARCHAR(200),
    JOB_GROUP VARCHAR(200),
    REQUESTS_RECOVERY BOOLEAN,
    IS_NONCONCURRENT BOOLEAN
);

CREATE TABLE imjob_qrtz_scheduler_state (
    SCHED_NAME VARCHAR(120),
    INSTANCE_NAME VARCHAR(200),
    LAST_CHECKIN_TIME BIGINT,
    CHECKIN_INTERVAL BIGINT
);

CREATE TABLE imjob_qrtz_locks (
    SCHED_NAME VARCHAR(120),
    LOCK_NAME VARCHAR(40)
);
