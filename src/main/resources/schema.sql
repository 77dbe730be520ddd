-- Schema of the directory library for MariaDB 10.11 (InnoDB, utf8mb4).
--
-- A union schema for both DAO families (the *MngDAOImpl family and the GW*MngDAO family):
-- columns written by one family only are NULL-able or carry the constant default that the
-- other family writes.
--
-- Loading this file drops and recreates every table, so loading it twice gives a clean
-- database. Seed rows (the system community 001000000, its root department, manager position,
-- manager user, roles and the ID counters) are inserted at the end.

SET NAMES utf8mb4;
SET FOREIGN_KEY_CHECKS = 0;

DROP TABLE IF EXISTS dir_auth;
DROP TABLE IF EXISTS usr_auth;
DROP TABLE IF EXISTS community;
DROP TABLE IF EXISTS community_request;
DROP TABLE IF EXISTS dept_global;
DROP TABLE IF EXISTS dept_tree;
DROP TABLE IF EXISTS dir_group;
DROP TABLE IF EXISTS dir_group_tree;
DROP TABLE IF EXISTS dir_group_member;
DROP TABLE IF EXISTS duty;
DROP TABLE IF EXISTS pos;
DROP TABLE IF EXISTS `rank`;
DROP TABLE IF EXISTS usr_global;
DROP TABLE IF EXISTS batch_info;
DROP TABLE IF EXISTS batch_msg;
DROP TABLE IF EXISTS dir_linkage_pos;
DROP TABLE IF EXISTS dir_linkage_pos_copy;
DROP TABLE IF EXISTS dir_linkage_rank;
DROP TABLE IF EXISTS dir_linkage_rank_copy;
DROP TABLE IF EXISTS dir_linkage_duty;
DROP TABLE IF EXISTS dir_linkage_duty_copy;
DROP TABLE IF EXISTS dir_linkage_dept;
DROP TABLE IF EXISTS dir_linkage_dept_copy;
DROP TABLE IF EXISTS dir_linkage_user;
DROP TABLE IF EXISTS dir_linkage_user_copy;
DROP TABLE IF EXISTS id_seq;
DROP TABLE IF EXISTS usr_absence;
DROP TABLE IF EXISTS usr_authentication;
DROP TABLE IF EXISTS usr_group;

-- ---------------------------------------------------------------------------------------
-- Roles and role assignments
-- ---------------------------------------------------------------------------------------

-- Roles (AuthMngDAOImpl / GWAuthMngDAO). Codes used: ADM, CMP, D5, U1, 100.
CREATE TABLE dir_auth (
  auth_code     VARCHAR(10)  NOT NULL,
  auth_name     VARCHAR(100) NULL,
  auth_desc     VARCHAR(255) NULL,
  auth_type     VARCHAR(10)  NULL,
  auth_multi_f  CHAR(1)      NULL,
  PRIMARY KEY (auth_code)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4 COLLATE=utf8mb4_unicode_ci;

-- Role holders (UserAuthMngDAOImpl / GWUserAuthMngDAO). For CMP, user_id = rel_id = a dept id.
CREATE TABLE usr_auth (
  user_id           VARCHAR(20) NOT NULL,
  auth              VARCHAR(10) NOT NULL,
  rel_id            VARCHAR(20) NOT NULL,
  rel_community_id  VARCHAR(20) NULL,          -- G only (always '001000000')
  PRIMARY KEY (user_id, auth, rel_id),
  INDEX idx_usr_auth_rel (rel_id),
  INDEX idx_usr_auth_auth (auth)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4 COLLATE=utf8mb4_unicode_ci;

-- ---------------------------------------------------------------------------------------
-- Communities
-- ---------------------------------------------------------------------------------------

CREATE TABLE community (
  community_id       VARCHAR(20)  NOT NULL,
  name               VARCHAR(100) NULL,
  alias              VARCHAR(50)  NULL,
  web_port           VARCHAR(10)  NULL,
  firewall_web_port  VARCHAR(10)  NULL,
  phone              VARCHAR(50)  NULL,
  fax                VARCHAR(50)  NULL,
  home_url           VARCHAR(255) NULL,
  e_mail             VARCHAR(100) NULL,
  max_user           INT          NULL,
  expiry_date        DATETIME     NULL,
  default_locale     VARCHAR(20)  NULL,
  manager_id         VARCHAR(20)  NULL,
  PRIMARY KEY (community_id),
  INDEX idx_community_name (name),
  INDEX idx_community_alias (alias)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4 COLLATE=utf8mb4_unicode_ci;

-- CommunityRequestMngDAOImpl only (I family).
CREATE TABLE community_request (
  community_request_id  VARCHAR(20)  NOT NULL,
  community_id          VARCHAR(20)  NULL,
  company_name          VARCHAR(100) NULL,
  company_name_eng      VARCHAR(100) NULL,
  company_type          VARCHAR(10)  NULL,
  manager_name          VARCHAR(100) NULL,
  e_mail                VARCHAR(100) NULL,
  phone                 VARCHAR(50)  NULL,
  mobile_phone          VARCHAR(50)  NULL,
  domain_flag           CHAR(1)      NULL,
  domain                VARCHAR(100) NULL,
  user_count            INT          NULL,
  default_locale        VARCHAR(20)  NULL,
  service_months        INT          NULL,
  request_type          VARCHAR(10)  NULL,
  request_date          DATETIME     NULL,
  approved_date         DATETIME     NULL,
  expired_date          DATETIME     NULL,
  status                VARCHAR(10)  NULL,
  PRIMARY KEY (community_request_id),
  INDEX idx_community_request_community (community_id)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4 COLLATE=utf8mb4_unicode_ci;

-- ---------------------------------------------------------------------------------------
-- Departments
-- ---------------------------------------------------------------------------------------

-- seq is the 0-based position among the siblings under par_id. It is shifted with
-- seq = seq + {+-1}, so (par_id, seq) is deliberately NOT unique.
CREATE TABLE dept_global (
  dept_id        VARCHAR(20)  NOT NULL,
  community_id   VARCHAR(20)  NULL,
  dept_name      VARCHAR(100) NULL,
  par_id         VARCHAR(20)  NULL,              -- '000000000' = top-level dept
  seq            INT          NULL,
  dept_code      VARCHAR(50)  NULL,
  status         CHAR(1)      NULL,              -- '1' active, '4' deleted, '8' kept as given
  e_mail         VARCHAR(100) NULL,
  link_id        VARCHAR(50)  NULL,              -- I only
  dept_name_eng  VARCHAR(100) NULL,
  comp_id        VARCHAR(20)  NULL,              -- I insert; I,G updateCompanyID
  modified_date  DATETIME     NULL,              -- I only
  site_id        VARCHAR(20)  NULL DEFAULT '000000001',  -- G only (constant)
  sv_id          INT          NULL DEFAULT 0,            -- G only (constant)
  PRIMARY KEY (dept_id),
  INDEX idx_dept_global_community_par (community_id, par_id),
  INDEX idx_dept_global_par_seq (par_id, seq),
  INDEX idx_dept_global_community_code (community_id, dept_code)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4 COLLATE=utf8mb4_unicode_ci;

-- Closure table: one row per ancestor-or-self (par_id) of dept_id.
-- depth = edges from par_id down to dept_id (I only; G never writes it).
CREATE TABLE dept_tree (
  par_id   VARCHAR(20) NOT NULL,
  dept_id  VARCHAR(20) NOT NULL,
  depth    INT         NULL,
  PRIMARY KEY (dept_id, par_id),
  INDEX idx_dept_tree_par (par_id)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4 COLLATE=utf8mb4_unicode_ci;

-- ---------------------------------------------------------------------------------------
-- Directory groups (DirGroupMngDAOImpl only, I family)
-- ---------------------------------------------------------------------------------------

CREATE TABLE dir_group (
  group_id      VARCHAR(20)  NOT NULL,
  community_id  VARCHAR(20)  NULL,
  name          VARCHAR(100) NULL,
  type          CHAR(1)      NULL,               -- 'H' hierarchy, 'G' group
  status        CHAR(1)      NULL,
  hir_id        VARCHAR(20)  NULL,
  par_id        VARCHAR(20)  NULL,
  seq           INT          NULL,
  PRIMARY KEY (group_id),
  INDEX idx_dir_group_community_par_seq (community_id, par_id, seq)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4 COLLATE=utf8mb4_unicode_ci;

CREATE TABLE dir_group_tree (
  par_id    VARCHAR(20) NOT NULL,
  group_id  VARCHAR(20) NOT NULL,
  depth     INT         NOT NULL,
  PRIMARY KEY (group_id, par_id),
  INDEX idx_dir_group_tree_par (par_id)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4 COLLATE=utf8mb4_unicode_ci;

CREATE TABLE dir_group_member (
  group_id   VARCHAR(20) NOT NULL,
  seq        INT         NOT NULL,
  member_id  VARCHAR(20) NULL,
  PRIMARY KEY (group_id, seq),
  INDEX idx_dir_group_member_member (member_id)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4 COLLATE=utf8mb4_unicode_ci;

-- ---------------------------------------------------------------------------------------
-- Duties, positions, ranks
-- ---------------------------------------------------------------------------------------

CREATE TABLE duty (
  duty_id       VARCHAR(20)  NOT NULL,
  community_id  VARCHAR(20)  NULL,
  seq           INT          NULL,
  duty_name     VARCHAR(100) NULL,
  duty_code     VARCHAR(50)  NULL,
  dept_id       VARCHAR(20)  NULL DEFAULT '000000000',   -- G only (constant)
  user_id       VARCHAR(20)  NULL DEFAULT '000000000',   -- G only (constant)
  PRIMARY KEY (duty_id),
  INDEX idx_duty_community_seq (community_id, seq),
  INDEX idx_duty_community_code (community_id, duty_code)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4 COLLATE=utf8mb4_unicode_ci;

CREATE TABLE pos (
  pos_id        VARCHAR(20)  NOT NULL,
  community_id  VARCHAR(20)  NULL,
  sec_level     INT          NULL,
  pos_name      VARCHAR(100) NULL,
  pos_code      VARCHAR(50)  NULL,
  link_id       VARCHAR(50)  NULL,               -- I only
  pos_name_eng  VARCHAR(100) NULL,
  PRIMARY KEY (pos_id),
  INDEX idx_pos_community_code (community_id, pos_code)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4 COLLATE=utf8mb4_unicode_ci;

-- RANK is also a built-in function name: the DAO's "INSERT INTO rank ( ..." needs a session
-- sql_mode without IGNORE_SPACE (set on the JDBC connection).
CREATE TABLE `rank` (
  rank_id        VARCHAR(20)  NOT NULL,
  rank_level     INT          NULL,
  community_id   VARCHAR(20)  NULL,
  rank_name      VARCHAR(100) NULL,
  rank_code      VARCHAR(50)  NULL,
  rank_name_eng  VARCHAR(100) NULL,
  PRIMARY KEY (rank_id),
  INDEX idx_rank_community_code (community_id, rank_code)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4 COLLATE=utf8mb4_unicode_ci;

-- ---------------------------------------------------------------------------------------
-- Users
-- ---------------------------------------------------------------------------------------

-- seq is 0-based within dept_id and NOT unique.
CREATE TABLE usr_global (
  user_id               VARCHAR(20)  NOT NULL,
  community_id          VARCHAR(20)  NULL,
  dept_id               VARCHAR(20)  NULL,
  dept_name             VARCHAR(100) NULL,
  name                  VARCHAR(100) NULL,
  status                CHAR(1)      NULL,       -- '1' / '4' / '8'
  abs_f                 CHAR(1)      NULL,
  lock_f                CHAR(1)      NULL,
  other_office_f        CHAR(1)      NULL,
  sec_level             INT          NULL,
  seq                   INT          NULL,
  emp_code              VARCHAR(50)  NULL,
  pos_id                VARCHAR(20)  NULL,
  rank_id               VARCHAR(20)  NULL,
  duty_id               VARCHAR(20)  NULL,
  login_passwd          VARCHAR(255) NULL,
  phone                 VARCHAR(255) NULL,
  e_mail                VARCHAR(255) NULL,
  mobile_phone          VARCHAR(255) NULL,
  pic_path              VARCHAR(255) NULL,
  expiry_date           DATETIME     NULL,
  business              VARCHAR(500) NULL,
  name_eng              VARCHAR(100) NULL,
  fax                   VARCHAR(50)  NULL,
  capacity              INT          NULL,
  modified_date         DATETIME     NULL,
  login_id              VARCHAR(100) NULL,       -- I only from here ...
  link_id               VARCHAR(50)  NULL,
  client_ip_addr        VARCHAR(255) NULL,
  comp_id               VARCHAR(20)  NULL,
  phone_rule_id         INT          NULL,
  ext_phone             VARCHAR(50)  NULL,
  ext_phone_head        VARCHAR(50)  NULL,
  ext_phone_exch        VARCHAR(50)  NULL,
  phy_phone             VARCHAR(50)  NULL,
  fwd_phone             VARCHAR(50)  NULL,
  cloudfolder_capacity  INT          NULL,
  passwd_date           DATETIME     NULL,       -- ... to here
  site_id               VARCHAR(20)  NULL DEFAULT '000000001',  -- G only (constant)
  sv_id                 INT          NULL DEFAULT 0,            -- G only (constant)
  PRIMARY KEY (user_id),
  INDEX idx_usr_global_community_emp (community_id, emp_code),
  INDEX idx_usr_global_community_login (community_id, login_id),
  INDEX idx_usr_global_dept_seq (dept_id, seq),
  INDEX idx_usr_global_pos (pos_id),
  INDEX idx_usr_global_rank (rank_id),
  INDEX idx_usr_global_duty (duty_id)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4 COLLATE=utf8mb4_unicode_ci;

-- ---------------------------------------------------------------------------------------
-- Batches (BatchMngDAOImpl / MySQLBatchMngDAOImpl)
-- ---------------------------------------------------------------------------------------

-- lock() inserts a row with batch_id 'LOCK' and relies on the duplicate-key error of the PK.
CREATE TABLE batch_info (
  batch_id      VARCHAR(20)  NOT NULL,
  community_id  VARCHAR(20)  NULL,
  type          CHAR(1)      NULL,
  op_type       CHAR(1)      NULL,
  status        CHAR(1)      NULL,
  match_f       CHAR(1)      NULL,
  error_type    VARCHAR(10)  NULL,
  object_id     VARCHAR(20)  NULL,
  name          VARCHAR(255) NULL,
  data          TEXT         NULL,
  line_value    TEXT         NULL,
  process_date  DATETIME     NULL,
  PRIMARY KEY (batch_id),
  INDEX idx_batch_info_community_status (community_id, status)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4 COLLATE=utf8mb4_unicode_ci;

CREATE TABLE batch_msg (
  batch_id      VARCHAR(20)  NOT NULL,
  community_id  VARCHAR(20)  NULL,
  msg_date      DATETIME     NULL,
  summary       VARCHAR(255) NULL,
  message       TEXT         NULL,
  PRIMARY KEY (batch_id)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4 COLLATE=utf8mb4_unicode_ci;

-- ---------------------------------------------------------------------------------------
-- Linkage (LinkageMngDAOImpl): dir_linkage_X is the live data loaded from the external
-- database, dir_linkage_X_copy the state last applied. All values travel as strings, so
-- everything is VARCHAR except seq (numeric order).
-- ---------------------------------------------------------------------------------------

CREATE TABLE dir_linkage_pos (
  community_id  VARCHAR(20)  NOT NULL,
  pos_name      VARCHAR(255) NULL,
  pos_code      VARCHAR(100) NOT NULL,
  sec_level     VARCHAR(20)  NULL,
  link_id       VARCHAR(100) NULL,
  pos_name_eng  VARCHAR(255) NULL,
  PRIMARY KEY (community_id, pos_code)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4 COLLATE=utf8mb4_unicode_ci;

CREATE TABLE dir_linkage_pos_copy LIKE dir_linkage_pos;

CREATE TABLE dir_linkage_rank (
  community_id   VARCHAR(20)  NOT NULL,
  rank_name      VARCHAR(255) NULL,
  rank_code      VARCHAR(100) NOT NULL,
  rank_level     VARCHAR(20)  NULL,
  rank_name_eng  VARCHAR(255) NULL,
  PRIMARY KEY (community_id, rank_code)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4 COLLATE=utf8mb4_unicode_ci;

CREATE TABLE dir_linkage_rank_copy LIKE dir_linkage_rank;

CREATE TABLE dir_linkage_duty (
  community_id  VARCHAR(20)  NOT NULL,
  duty_name     VARCHAR(255) NULL,
  duty_code     VARCHAR(100) NOT NULL,
  seq           INT          NULL,
  PRIMARY KEY (community_id, duty_code)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4 COLLATE=utf8mb4_unicode_ci;

CREATE TABLE dir_linkage_duty_copy LIKE dir_linkage_duty;

CREATE TABLE dir_linkage_dept (
  community_id   VARCHAR(20)  NOT NULL,
  dept_name      VARCHAR(255) NULL,
  dept_code      VARCHAR(100) NOT NULL,
  par_code       VARCHAR(100) NULL,
  seq            INT          NULL,
  status         VARCHAR(10)  NULL,
  e_mail         VARCHAR(255) NULL,
  link_id        VARCHAR(100) NULL,
  dept_name_eng  VARCHAR(255) NULL,
  PRIMARY KEY (community_id, dept_code),
  INDEX idx_dir_linkage_dept_par (community_id, par_code)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4 COLLATE=utf8mb4_unicode_ci;

CREATE TABLE dir_linkage_dept_copy LIKE dir_linkage_dept;

CREATE TABLE dir_linkage_user (
  community_id    VARCHAR(20)  NOT NULL,
  name            VARCHAR(255) NULL,
  emp_code        VARCHAR(100) NOT NULL,
  dept_code       VARCHAR(100) NULL,
  pos_name        VARCHAR(255) NULL,
  rank_name       VARCHAR(255) NULL,
  duty_name       VARCHAR(255) NULL,
  status          VARCHAR(10)  NULL,
  sec_level       VARCHAR(20)  NULL,
  seq             INT          NULL,
  lock_f          VARCHAR(10)  NULL,
  login_passwd    VARCHAR(255) NULL,
  phone           VARCHAR(255) NULL,
  e_mail          VARCHAR(255) NULL,
  mobile_phone    VARCHAR(255) NULL,
  login_id        VARCHAR(255) NULL,
  link_id         VARCHAR(100) NULL,
  expiry_date     VARCHAR(30)  NULL,
  business        VARCHAR(500) NULL,
  name_eng        VARCHAR(255) NULL,
  fax             VARCHAR(100) NULL,
  client_ip_addr  VARCHAR(255) NULL,
  phone_rule_id   VARCHAR(20)  NULL,
  ext_phone       VARCHAR(100) NULL,
  ext_phone_head  VARCHAR(100) NULL,
  ext_phone_exch  VARCHAR(100) NULL,
  phy_phone       VARCHAR(100) NULL,
  fwd_phone       VARCHAR(100) NULL,
  passwd_date     VARCHAR(30)  NULL,
  PRIMARY KEY (community_id, emp_code),
  INDEX idx_dir_linkage_user_dept (community_id, dept_code)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4 COLLATE=utf8mb4_unicode_ci;

CREATE TABLE dir_linkage_user_copy LIKE dir_linkage_user;

-- ---------------------------------------------------------------------------------------
-- Read side
-- ---------------------------------------------------------------------------------------

-- ID counters for IDDAO.createID(kind): one row per kind; IDs are handed out as 9-digit
-- zero-padded numbers (next_id 1001 -> '000001001').
CREATE TABLE id_seq (
  id_type  VARCHAR(30) NOT NULL,
  next_id  BIGINT      NOT NULL,
  PRIMARY KEY (id_type)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4 COLLATE=utf8mb4_unicode_ci;

-- Absences (OrgContext.getAbsence / setAbsence / deleteAbsence; fed by the linkage).
CREATE TABLE usr_absence (
  user_id      VARCHAR(20)  NOT NULL,
  abs_sdate    DATETIME     NOT NULL,
  abs_edate    DATETIME     NULL,
  not_sanc_id  VARCHAR(20)  NULL,
  abs_msg      VARCHAR(500) NULL,
  PRIMARY KEY (user_id, abs_sdate)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4 COLLATE=utf8mb4_unicode_ci;

-- Per-user sign-in data, purged by user deletion (OrgContext.deleteAuthentication).
CREATE TABLE usr_authentication (
  user_id        VARCHAR(20)  NOT NULL,
  auth_key       VARCHAR(255) NULL,
  modified_date  DATETIME     NULL,
  PRIMARY KEY (user_id)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4 COLLATE=utf8mb4_unicode_ci;

-- Personal groups, purged by user deletion (OrgContext.deleteGroupsByOwnerID).
CREATE TABLE usr_group (
  group_id  VARCHAR(20)  NOT NULL,
  owner_id  VARCHAR(20)  NOT NULL,
  name      VARCHAR(100) NULL,
  PRIMARY KEY (group_id),
  INDEX idx_usr_group_owner (owner_id)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4 COLLATE=utf8mb4_unicode_ci;

SET FOREIGN_KEY_CHECKS = 1;

-- ---------------------------------------------------------------------------------------
-- Seed rows
-- ---------------------------------------------------------------------------------------

INSERT INTO id_seq (id_type, next_id) VALUES ('DEPT_GLOBAL', 1001);
INSERT INTO id_seq (id_type, next_id) VALUES ('POS', 1001);
INSERT INTO id_seq (id_type, next_id) VALUES ('RANK', 1001);
INSERT INTO id_seq (id_type, next_id) VALUES ('DUTY', 1001);
INSERT INTO id_seq (id_type, next_id) VALUES ('USR_GLOBAL', 1001);
INSERT INTO id_seq (id_type, next_id) VALUES ('BATCH', 1001);
INSERT INTO id_seq (id_type, next_id) VALUES ('COMMUNITY', 1001);
INSERT INTO id_seq (id_type, next_id) VALUES ('COMMUNITY_REQUEST', 1001);
INSERT INTO id_seq (id_type, next_id) VALUES ('DIR_GROUP', 1001);

-- The system community.
INSERT INTO community (community_id, name, alias, web_port, firewall_web_port, phone, fax,
                       home_url, e_mail, max_user, expiry_date, default_locale, manager_id)
VALUES ('001000000', 'System', 'system', '80', '80', NULL, NULL,
        NULL, 'admin@localhost', 1000, '2999-12-31 00:00:00', 'en', '001000000');

-- Its root department and the department's closure self row.
INSERT INTO dept_global (dept_id, community_id, dept_name, par_id, seq, dept_code, status,
                         e_mail, link_id, dept_name_eng, comp_id, modified_date)
VALUES ('001000000', '001000000', 'System', '000000000', 0, 'ROOT', '1',
        NULL, NULL, NULL, '001000000', NOW());

INSERT INTO dept_tree (par_id, dept_id, depth) VALUES ('001000000', '001000000', 0);

-- The manager position.
INSERT INTO pos (pos_id, community_id, sec_level, pos_name, pos_code, link_id, pos_name_eng)
VALUES ('001000000', '001000000', 1, 'admin', 'admin', NULL, 'administrator');

-- The manager user (no password set).
INSERT INTO usr_global (user_id, community_id, dept_id, dept_name, name, status,
                        abs_f, lock_f, other_office_f, sec_level, seq, emp_code,
                        pos_id, rank_id, duty_id, login_passwd, expiry_date,
                        capacity, cloudfolder_capacity, login_id, comp_id, modified_date)
VALUES ('001000000', '001000000', '001000000', 'System', 'Administrator', '1',
        '0', '0', '0', 1, 0, 'admin',
        '001000000', NULL, NULL, NULL, '2999-12-31 00:00:00',
        100, 3000, 'admin', '001000000', NOW());

-- Roles. auth_type: '0' system, '1' user, '2' dept-level, '3' dept role (company manager).
INSERT INTO dir_auth (auth_code, auth_name, auth_desc, auth_type, auth_multi_f)
VALUES ('ADM', 'Administrator', 'System administrator', '0', '1');
INSERT INTO dir_auth (auth_code, auth_name, auth_desc, auth_type, auth_multi_f)
VALUES ('CMP', 'Company', 'Company (department role)', '3', '0');
INSERT INTO dir_auth (auth_code, auth_name, auth_desc, auth_type, auth_multi_f)
VALUES ('D5', 'Department manager', 'Department manager', '2', '0');
INSERT INTO dir_auth (auth_code, auth_name, auth_desc, auth_type, auth_multi_f)
VALUES ('U1', 'User', 'Concurrent office (other office) user', '1', '0');
INSERT INTO dir_auth (auth_code, auth_name, auth_desc, auth_type, auth_multi_f)
VALUES ('100', 'External user', 'External user', '0', '0');

-- Role holders: the manager is ADM and D5 of the root dept; the root dept is a company (CMP).
INSERT INTO usr_auth (user_id, auth, rel_id, rel_community_id)
VALUES ('001000000', 'ADM', '001000000', '001000000');
INSERT INTO usr_auth (user_id, auth, rel_id, rel_community_id)
VALUES ('001000000', 'D5', '001000000', '001000000');
INSERT INTO usr_auth (user_id, auth, rel_id, rel_community_id)
VALUES ('001000000', 'CMP', '001000000', '001000000');
