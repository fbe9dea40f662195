/*
 * Saves the server's message list into the presenter's message repository, and every outcome calls
 * saveMessages: a non-2xx response and a network failure each save an empty list.
 */
package com.dalsaria.screencast.applist

import com.dalsaria.screencast.message.models.MessageListResponseDto
import com.dalsaria.screencast.net.entity.BaseResponse
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

internal class MessageListCallback(
    private val presenter: AppListPresenter,
) : Callback<BaseResponse<MessageListResponseDto>> {
    override fun onResponse(
        call: Call<BaseResponse<MessageListResponseDto>>,
        response: Response<BaseResponse<MessageListResponseDto>>,
    ) {
        if (response.isSuccessful) {
            // A successful response whose body, data or list is null still saves an empty list
            // rather than skipping the save.
            val messages = response.body()?.data?.list ?: emptyList()
            presenter.messageRepository.saveMessages(messages)
        } else {
            // 请求失败，保存空列表
            presenter.messageRepository.saveMessages(emptyList())
        }
    }

    override fun onFailure(
        call: Call<BaseResponse<MessageListResponseDto>>,
        t: Throwable,
    ) {
        // 请求失败，保存空列表
        presenter.messageRepository.saveMessages(emptyList())
    }
}
