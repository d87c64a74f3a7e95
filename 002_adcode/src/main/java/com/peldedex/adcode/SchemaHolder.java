/*
 * Holds two map schemas built at class load. The lite one is always created, while the full one is
 * loaded by reflection and is null when that class cannot be found or instantiated.
 */
package com.peldedex.adcode;

public final class SchemaHolder {
  public static final MapSchema fullSchema = loadSchemaForFullRuntime();
  public static final MapSchema liteSchema = new LiteMapSchema();

  // 类不存在或无法实例化时返回 null
  private static MapSchema loadSchemaForFullRuntime() {
    try {
      Class<?> clazz =
          Class.forName("com.peldedex.adcode.MapFieldSchemaFull");
      return (MapSchema) clazz.getDeclaredConstructor().newInstance();
    } catch (Exception e) {
      return null;
    }
  }
}
