/*
 * Holds the SQLite schema for a local attachment cache: column-name constants, three CREATE TABLE
 * statements built from them for files, images and videos, the database name and version, and
 * WHERE fragments that select rows by sha256. Each table is keyed by a sha256 TEXT primary key, so
 * one content hash maps to at most one row per table. The three tables share most columns. Images
 * add width and height. Videos add those plus the video URL and the cover's digest, random bytes,
 * URL and size. Digest and random values are stored as BLOBs.
 */
package com.wl.vod;

public class Constant {
    /**
     * Column names appear both inside the CREATE strings and in queries, so renaming a constant
     * changes the column only in databases created afterwards, because IF NOT EXISTS leaves
     * existing tables as they are.
     */
    public static final String sha256 = "sha256";
    public static final String data_hash = "data_hash";
    public static final String media_id = "media_id";
    public static final String objectid = "objectid";
    public static final String media_type = "media_type";
    public static final String bucket_name = "bucket_name";
    /**
     * This column is spelled with a capital R; SQLite matches column names regardless of case, so
     * queries that use this constant still reach it.
     */
    public static final String region = "Region";
    public static final String server_type = "server_type";
    public static final String upload_status = "upload_status";
    public static final String file_name = "file_name";
    public static final String file_size = "file_size";
    public static final String category_id = "category_id";
    public static final String modify_time = "modify_time";
    public static final String duration_time = "duration_time";
    public static final String cipher_size = "cipher_size";
    public static final String cipher_path = "cipher_path";
    public static final String digest = "digest";
    public static final String data_random = "data_random";
    public static final String file_ext = "file_ext";
    public static final String width = "width";
    public static final String height = "height";
    public static final String video_url = "video_url";
    public static final String cover_digest = "cover_digest";
    public static final String cover_random = "cover_random";
    public static final String cover_url = "cover_url";
    public static final String cover_size = "cover_size";
    public static final String media_cipher_info = "media_cipher_info";
    public static final String media_info = "media_info";

    public static final String cover = "cover";

    /**
     * IF NOT EXISTS makes the statement do nothing when the table already exists, so it can run on
     * every open without error, but it never adds or changes columns of an existing table.
     */
    public static final String DB_CREAT_FILE =
            "create table if not exists attachment_file(" +
                    sha256 + " TEXT PRIMARY KEY," +
                    media_id + " TEXT,"
                    + objectid + " TEXT,"
                    + media_type + " TEXT,"
                    + bucket_name + " TEXT,"
                    + region + " TEXT,"
                    + server_type + " INTEGER,"
                    + upload_status + " INTEGER,"
                    + file_name + " TEXT,"
                    + file_size + " INTEGER,"
                    + category_id + " TEXT,"
                    + modify_time + " TEXT,"
                    + duration_time + " INTEGER,"
                    + cipher_size + " INTEGER,"
                    + cipher_path + " TEXT,"
                    + digest + " BLOB,"
                    + data_random + " BLOB,"
                    + file_ext + " TEXT,"
                    + media_info + " TEXT)";

    public static final String DB_CREAT_IMAGE =
            "create table if not exists attachment_image(" +
                    sha256 + " TEXT PRIMARY KEY,"
                    + media_id + " TEXT,"
                    + objectid + " TEXT,"
                    + media_type + " TEXT,"
                    + bucket_name + " TEXT,"
                    + region + " TEXT,"
                    + server_type + " INTEGER,"
                    + upload_status + " INTEGER,"
                    + category_id + " TEXT,"
                    + file_name + " TEXT,"
                    + file_ext + " TEXT,"
                    + file_size + " INTEGER,"
                    + width + " INTEGER,"
                    + height + " INTEGER,"
                    + cipher_size + " INTEGER,"
                    + cipher_path + " TEXT,"
                    + digest + " BLOB,"
                    + data_random + " BLOB,"
                    + modify_time + " TEXT,"
                    + duration_time + " INTEGER,"
                    + media_info + " TEXT)";

    public static final String DB_CREAT_VIDEO =
            "create table if not exists attachment_video(" +
                    sha256 + " TEXT PRIMARY KEY,"
                    + media_id + " TEXT,"
                    + objectid + " TEXT,"
                    + media_type + " TEXT,"
                    + bucket_name + " TEXT,"
                    + region + " TEXT,"
                    + server_type + " INTEGER,"
                    + upload_status + " INTEGER,"
                    + category_id + " TEXT,"
                    + modify_time + " TEXT,"
                    + duration_time + " INTEGER,"
                    + cipher_path + " TEXT,"
                    + cipher_size + " INTEGER,"
                    + width + " INTEGER,"
                    + height + " INTEGER,"
                    + file_name + " TEXT,"
                    + file_size + " INTEGER,"
                    + digest + " BLOB,"
                    + video_url + " TEXT,"
                    + data_random + " BLOB,"
                    + cover_digest + " BLOB,"
                    + cover_random + " BLOB,"
                    + cover_url + " TEXT,"
                    + cover_size + " INTEGER,"
                    + file_ext + " TEXT,"
                    + media_info + " TEXT)";

    public static final int DB_VERSION = 1;
    public static final String DB_NAME = "attachment.db";
    /**
     * These table names repeat the literals inside the CREATE strings, and the two must stay
     * identical for queries to reach the created tables.
     */
    public static final String DB_TABLE_FILE = "attachment_file";
    public static final String DB_TABLE_VIDEO = "attachment_video";
    public static final String DB_TABLE_IMAGE = "attachment_image";
    /**
     * Selection with a single ? placeholder that is bound to a sha256 value; PART_ID_WHERE_NOT
     * matches every other row instead, and the trailing space allows further clauses to be
     * appended.
     */
    public static final String PART_ID_WHERE = sha256 + " = ? ";
    public static final String PART_ID_WHERE_NOT = sha256 + " != ? ";

}
