/*
 * Single-method callback that receives a clicked list item as Any.
 */
package th.co.pelnovia.depaairquality.adapter

interface AdapterOnClick {
    fun onClick(item: Any)
}
