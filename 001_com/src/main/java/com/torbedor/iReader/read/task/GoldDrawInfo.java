package com.torbedor.iReader.read.task;

/**
 * The body of the gold-draw query (BookTaskApi, ReadTaskApi.fetchGoldDrawInfo), decoded with fastjson. The
 * callers only tell whether one came; no field of it is read.
 */
public class GoldDrawInfo {
}
