CREATE TABLE IF NOT EXISTS template (
    id BIGINT PRIMARY KEY,
    template_name VARCHAR(255),
    category_name VARCHAR(255),
    file_name VARCHAR(255),
    file_id BIGINT,
    enable_status INT,
    sequence INT,
    file_type VARCHAR(64),
    belong_org_id BIGINT,
    belong_org_code VARCHAR(64),
    belong_org_name VARCHAR(255)
);

CREATE TABLE IF NOT EXISTS template_category (
    id BIGINT PRIMARY KEY,
    parent_id BIGINT,
    category_name VARCHAR(255)
);
