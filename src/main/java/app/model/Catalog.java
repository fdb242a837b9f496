/*
 * Catalog parameterises Model with CatalogItem, an inner class that declares no fields.
 */
package app.model;

import app.base.Model;

public class Catalog extends Model<Catalog.CatalogItem> {
    public class CatalogItem {
    }
}
